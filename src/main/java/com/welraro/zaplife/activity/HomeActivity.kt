/*
 * Runs the signed-in home screen: a five-page ViewPager tied to a TabLayout, plus a navigation
 * drawer whose rows open other screens or start logout. Four pages are HomeFragment instances,
 * each given its role through a LoadFragmentModel argument. The middle page is a placeholder that
 * updateCurrentHomeFragment moves away from: landing on it either opens event creation or skips
 * past it. Page and tab listeners both lead into updateCurrentHomeFragment, which keeps
 * currentTabIndex and the inherited currentHomeFragment in step. Child activity results, API
 * replies and dialog answers are handled here and passed on to the current or explore fragment
 * where needed.
 */
package com.welraro.zaplife.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.tabs.TabLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseHomeActivity
import com.welraro.zaplife.adapter.ViewPagerAdapter
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.InvitationStatusType
import com.welraro.zaplife.enums.WebviewType
import com.welraro.zaplife.factory.HomeActivityFactory
import com.welraro.zaplife.fragment.HomeFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.manager.PermissionManager
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.helper.SocketHelper
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.api.common.IdNameValueModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.notification.NotificationModel
import unnamed.FadeInPagerRunnable
import unnamed.HandleLogoutFailureRunnable
import unnamed.HandleLogoutSuccessRunnable
import unnamed.UpdateHomeUiRunnable

class HomeActivity : BaseHomeActivity() {

    //region object
    companion object {
        /**
         * Page positions shared by the ViewPager, the TabLayout and updateCurrentHomeFragment.
         * They hold only because onPostCreate adds the five pages in exactly this order, so
         * changing the order of the addFrag calls means changing these values too.
         */
        const val POST_INDEX = 0
        const val EXPLORE_INDEX = 1
        /**
         * The create slot holds a plain placeholder Fragment, not a HomeFragment, so no fragment
         * field or reset call exists for it.
         */
        const val CREATE_INDEX = 2
        const val NOTIFICATION_INDEX = 3
        const val OWN_PROFILE_INDEX = 4
    }
    //endregion

    //region variables
    private var pageScrollState = ViewPager.SCROLL_STATE_IDLE
    /**
     * Set only while onPostCreate builds the profile tab. updateUserImage dereferences it with !!,
     * so it must not be called before then.
     */
    private var profileImageView: ImageView? = null
    /**
     * The four HomeFragment pages are created in onPostCreate and cleared in onDestroy. The
     * listeners and callbacks reach them through safe calls, so they do nothing while these fields
     * are null.
     */
    private var postFragment: HomeFragment? = null
    private var exploreFragment: HomeFragment? = null
    private var notificationFragment: HomeFragment? = null
    private var ownProfileFragment: HomeFragment? = null
    private var placeholderFragment: Fragment? = null
    /**
     * Installed as the FragmentManager's factory in onCreate, then used again in onPostCreate to
     * build every page.
     */
    private val fragmentFactory = HomeActivityFactory(this)

    /**
     * Index of the last real page shown. It starts on Explore, which onPostCreate selects first.
     * No branch in updateCurrentHomeFragment assigns CREATE_INDEX to it.
     */
    var currentTabIndex = EXPLORE_INDEX

    /**
     * Only reselection matters. Tapping the already selected tab reruns updateCurrentHomeFragment
     * with launchCreateEvent true, then resets that page to its initial state. The create slot has
     * no reset.
     */
    private val tabSelectedListener = object : TabLayout.OnTabSelectedListener {
        override fun onTabReselected(tab: TabLayout.Tab?) {
            tab?.let {
                updateCurrentHomeFragment(index = tab.position, launchCreateEvent = true)

                when (tab.position) {
                    POST_INDEX -> {
                        postFragment?.resetToInitial()
                    }

                    EXPLORE_INDEX -> {
                        exploreFragment?.resetToInitial()
                    }

                    NOTIFICATION_INDEX -> {
                        notificationFragment?.resetToInitial()
                    }

                    OWN_PROFILE_INDEX -> {
                        ownProfileFragment?.resetToInitial()
                    }
                    else -> {}
                }
            }
        }

        override fun onTabSelected(tab: TabLayout.Tab?) {
            //No need to do anything
        }

        override fun onTabUnselected(tab: TabLayout.Tab?) {
            //No need to do anything
        }
    }

    /**
     * Records whether a page change came from a finger drag, so onPageSelected can tell a swipe
     * apart from a tab tap or a programmatic change.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {
            // Example: drag and release gives DRAGGING, then SETTLING, then IDLE. The SETTLING
            // step is ignored, so pageScrollState reads DRAGGING until IDLE arrives.
            if (pageScrollState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) {
                /* Do Nothing. Keep the dragging state while the pager settles, so onPageSelected still sees it. */
            } else
                pageScrollState = state
        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            //No need to do anything
        }

        override fun onPageSelected(position: Int) {
            // A swipe onto the create slot passes false and just skips over it. A tap or a
            // programmatic selection passes true and opens event creation.
            updateCurrentHomeFragment(index = position, launchCreateEvent = (pageScrollState != ViewPager.SCROLL_STATE_DRAGGING))
        }
    }

    /**
     * Handles the drawer rows. Each click is dropped unless AppHelper.shouldProceedClick() returns
     * true.
     */
    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.clSettings -> fireIntentForward(Intent(this, SettingsActivity::class.java))
                R.id.clConnections -> goToConnectionActivity()
                R.id.clConversations -> fireIntentForward(Intent(this, ConversationActivity::class.java))
                R.id.clRequests -> goToRequestActivity(InvitationStatusType.PENDING)
                R.id.clGiftHistory -> goToHomeSecondActivity(LoadFragmentModel(HomeFragmentType.GIFT_HISTORY_FRAGMENT))

                R.id.clTermsConditions -> {
                    val webviewType = WebviewType.TERMS_AND_CONDITIONS
                    val intent = Intent(this, WebviewActivity::class.java)
                    // The page to show is passed as the enum under the key "webviewType". The
                    // privacy branch below uses the same key.
                    intent.putExtra("webviewType", webviewType)

                    fireIntentForward(intent)
                }
                R.id.clPrivacyPolicy -> {
                    val webviewType = WebviewType.PRIVACY_POLICY
                    val intent = Intent(this, WebviewActivity::class.java)
                    intent.putExtra("webviewType", webviewType)

                    fireIntentForward(intent)
                }
                R.id.clLogout -> {
                    val message = getString(R.string.dialog_body_logout)
                    val positiveText = getString(R.string.yes)
                    val negativeText = getString(R.string.no)

                    // Starts the logout flow. The dialog reports back through
                    // onDialogEventListener with DialogConst.REQUEST_CODE.LOGOUT, and only a
                    // positive answer reaches onDialogPositiveEvent, which calls the logout API.
                    DialogHelper.showPositiveNegativeAlertDialog(this, DialogConst.REQUEST_CODE.LOGOUT, null,
                            message, positiveText, negativeText, null, this)
                }
            }
        }
    }
    //endregion

    //region internal methods
    internal fun callGoToRequestActivity(invitationStatusType: InvitationStatusType) {
        // Internal pass-throughs that let callers in the same module reach the inherited
        // navigation helpers.
        goToRequestActivity(invitationStatusType)
    }

    internal fun callGoToShootYourShotListActivity() {
        goToShootYourShotListActivity()
    }
    //endregion

    //region overridden methods
    override fun enableDisableViews(status: Boolean, enableDisableType: EnableDisableType?, message: String?, swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?, progressView: View?) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    internal fun goToCashOutTokenActivity(userInfoModel: UserInfoModel) {
        val intent = Intent(this, CashOutTokenActivity::class.java)
        // The user info travels as a serialized extra under "userInfoModel", and the screen is
        // started with request code 1119.
        intent.putExtra("userInfoModel", userInfoModel)

        fireIntentForwardForResult(intent, 1119, true)
    }

    internal fun goToEditProfileActivity() {
        val intent = Intent(this, EditProfileActivity::class.java)
        // Request code 1111 is matched in onActivityResult, which reloads the user info on
        // RESULT_OK.
        fireIntentForwardForResult(intent, 1111, true)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // These request codes are the literals used by the launchers: 1111 comes from
        // goToEditProfileActivity, and 1112 from the create slot in updateCurrentHomeFragment.
        when (requestCode) {
            1111 -> {
                if (resultCode == Activity.RESULT_OK) {
                    // The edited profile is read back from SharedPreferencesHelper, not from the
                    // result intent. Then the home UI update is posted and the current fragment is
                    // told.
                    userInfoModel = SharedPreferencesHelper.getUserInfoModel()
                    if (isActive())
                        runOnUiThread(UpdateHomeUiRunnable(this))

                    currentHomeFragment?.onEditProfileSuccess()
                }
            }

            1112 -> {
                // The cast below runs only when the result is OK and carries an "eventModel"
                // extra. Cancelled or empty results are ignored.
                if (data != null && data.hasExtra("eventModel") && resultCode == Activity.RESULT_OK) {
                    val eventModel = data.getSerializableExtra("eventModel") as EventModel
                    currentHomeFragment?.onAddNewEventSuccess(eventModel)
                }
            }
        }
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)

        // "LOGOUT" must match the code passed to addToApiRequestCodesList and ApiHelper in
        // onDialogPositiveEvent. Other codes get only the superclass handling.
        when (requestCode) {
            //region user services
            "LOGOUT" -> {
                if(baseContext != null) {
                    runOnUiThread(HandleLogoutFailureRunnable(this))
                }
            }
            //endregion
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)

        when (requestCode) {
            //region user services
            "LOGOUT" -> {
                // Session teardown comes before the UI runnable. The socket is disconnected and
                // stored details are cleared, except remember-me and app content. This happens
                // even when baseContext is null and no UI step runs.
                SocketHelper.disconnectFromSocket()
                SharedPreferencesHelper.removeAllDetailsExceptRememberMeAndAppContent()
                if(baseContext != null) {
                    runOnUiThread(HandleLogoutSuccessRunnable(this))
                }
            }
            //endregion
        }
    }

    override fun onBackPressed() {
        // An open drawer consumes the back press. Otherwise the superclass runs first. The app is
        // then closed when there is no current fragment or when it reports isBackAvailable as
        // false; in every other case the fragment handles going back.
        if (isNavigationDrawerOpen())
            openCloseNavigationDrawer(false)
        else {
            super.onBackPressed()
            if (currentHomeFragment == null || !currentHomeFragment!!.isBackAvailable)
                callForCloseApp()
            else
                currentHomeFragment?.onCallGoBack()
        }
    }

    override fun onCallGoBack() {
        // At activity level, going back means toggling the navigation drawer.
        toggleNavigationDrawer()
    }

    override fun onCancelEventSuccess(eventModel: EventModel) {
        // isActive is checked before posting and again inside the runnable, because the activity
        // can stop being active between the two. Only then is the current fragment told about the
        // cancelled event.
        if (isActive()) {
            runOnUiThread(
                object : Runnable {
                    override fun run() {
                        if (isActive()) {
                            currentHomeFragment?.onCancelEventSuccess(eventModel)
                        }
                    }
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory is set before super.onCreate because the FragmentManager restores saved
        // fragments during that call, and it must use this factory to create them.
        supportFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_home)

        val clRoot = findViewById<ConstraintLayout>(R.id.clRoot)
        // The drawer, pager and tabs are set up later, in onPostCreate, after the content view
        // exists.
        updateRootView(clRoot)
    }

    override fun onDestroy() {
        // Fragment references are dropped before super.onDestroy. The listeners reach them only
        // through safe calls.
        postFragment = null
        exploreFragment = null
        notificationFragment = null
        ownProfileFragment = null
        placeholderFragment = null

        super.onDestroy()
    }

    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, model: Any?) {
        when (dialogEventType) {
            // Only positive answers are handled here. Negative and all other events go to the
            // superclass.
            DialogEventType.POSITIVE -> onDialogPositiveEvent(requestCode, model)

            else -> super.onDialogEventListener(dialogEventType, requestCode, model)
        }
    }

    override fun onDialogPositiveEvent(requestCode: Int, model: Any?) {
        LogHelper.debug(TAG, "onDialogPositiveEvent: requestCode- $requestCode")

        when (requestCode) {
            DialogConst.REQUEST_CODE.LOGOUT -> {
                // Views are disabled behind a loading dialog, and "LOGOUT" is registered and then
                // passed to ApiHelper with this activity as listener. The reply is handled by the
                // "LOGOUT" branches of onApiSuccess and onApiFailure.
                enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
                addToApiRequestCodesList("LOGOUT")
                ApiHelper.hitApiToLogoutUser(this, "LOGOUT", this)
            }

            else -> super.onDialogPositiveEvent(requestCode, model)
        }
    }

    override fun onLoadCategories(categories: ArrayList<IdNameValueModel>?) {
        LogHelper.debug(TAG, "onLoadCategories")

        // Categories go to the explore page whichever tab is current. The same double isActive
        // check as in onCancelEventSuccess applies.
        if (isActive()) {
            runOnUiThread(
                object : Runnable {
                    override fun run() {
                        if (isActive()) {
                            exploreFragment?.onLoadCategories(categories)
                        }
                    }
                }
            )
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val drawerLayoutNavigationDrawer = findViewById<DrawerLayout>(R.id.drawerLayout)
        // Swipe is disabled right after setup, so the drawer is opened through code such as
        // onCallGoBack rather than an edge swipe.
        setUpNavigationDrawer(drawerLayoutNavigationDrawer, GravityCompat.START, false, R.drawable.ic_side_menu_white)
        disableSwipeForNavigationDrawer()

        // Each HomeFragment is created through the installed factory and gets its role from a
        // LoadFragmentModel argument built by createFragmentArguments.
        postFragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, HomeFragment::class.java.name) as HomeFragment
        postFragment!!.arguments = createFragmentArguments(LoadFragmentModel(HomeFragmentType.POST_FRAGMENT))

        exploreFragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, HomeFragment::class.java.name) as HomeFragment
        exploreFragment!!.arguments = createFragmentArguments(LoadFragmentModel(HomeFragmentType.EXPLORE_FRAGMENT))

        // A plain Fragment fills the create slot, so the pager has five pages to match the five
        // tabs.
        placeholderFragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, Fragment::class.java.name)

        notificationFragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, HomeFragment::class.java.name) as HomeFragment
        notificationFragment!!.arguments = createFragmentArguments(LoadFragmentModel(HomeFragmentType.NOTIFICATION_FRAGMENT))

        ownProfileFragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, HomeFragment::class.java.name) as HomeFragment
        ownProfileFragment!!.arguments = createFragmentArguments(LoadFragmentModel(HomeFragmentType.OWN_PROFILE_FRAGMENT))

        // The addFrag order defines the page positions. It must stay POST, EXPLORE, placeholder,
        // NOTIFICATION, OWN_PROFILE to match the companion constants.
        val viewPagerAdapter = ViewPagerAdapter(supportFragmentManager)
        viewPagerAdapter.addFrag(postFragment!!)
        viewPagerAdapter.addFrag(exploreFragment!!)
        viewPagerAdapter.addFrag(placeholderFragment!!)
        viewPagerAdapter.addFrag(notificationFragment!!)
        viewPagerAdapter.addFrag(ownProfileFragment!!)

        val viewPager = findViewById<ViewPager>(R.id.viewPager)
        viewPager.adapter = viewPagerAdapter
        // The limit equals the page count (5), so every page is kept alive while switching tabs
        // and the fragment fields keep pointing at live pages.
        viewPager.offscreenPageLimit = viewPagerAdapter.count
        viewPager.addOnPageChangeListener(pageChangeListener)

        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // setupWithViewPager creates one tab per adapter page, so tabCount below is 5 and each
        // index maps to a constant.
        tabLayout.setupWithViewPager(findViewById(R.id.viewPager))
        tabLayout.addOnTabSelectedListener(tabSelectedListener)

        // The Home, Explore and Notification tabs share the item_tab_home layout through
        // createTabView. The create and profile tabs inflate their own layouts, and the profile
        // tab keeps its image view in profileImageView.
        for (i in 0 until tabLayout.tabCount) {
            findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)?.let { tab ->
                when (i) {
                    POST_INDEX -> {
                        tab.customView =createTabView(R.drawable.selector_tab_home)
                    }

                    EXPLORE_INDEX -> tab.customView =createTabView(R.drawable.selector_tab_search)

                    NOTIFICATION_INDEX -> tab.customView =createTabView(R.drawable.selector_tab_notification)

                    CREATE_INDEX -> {
                        val viewGroup = LayoutInflater.from(this).inflate(R.layout.item_tab_home_create_event, null) as ViewGroup
                        viewGroup.findViewById<ImageView>(R.id.ivTabBuytone).setImageResource(R.drawable.ic_add_buyton)
                        tab.customView = viewGroup
                    }

                    OWN_PROFILE_INDEX -> {
                        val viewGroup = LayoutInflater.from(this).inflate(R.layout.item_tab_home_profile, null) as ViewGroup
                        profileImageView = viewGroup.findViewById<ShapeableImageView>(R.id.ivCreatedProfile)
                        // The image is first loaded with a null URL; updateUserImage later reloads
                        // it with a real URL.
                        MediaHelper.loadImage(this, profileImageView!!, null, null, ImageType.USER)
                        tab.customView = viewGroup
                    }
                }
            }
        }

        // Shows the start tab, which is Explore unless currentTabIndex was changed before this
        // point.
        selectTabAndShowFragment(findViewById(R.id.tabLayout), currentTabIndex)

        findViewById<ConstraintLayout>(R.id.clSettings).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.clConnections).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.clConversations).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.clRequests).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.clGiftHistory).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.clTermsConditions).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.clPrivacyPolicy).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.clLogout).setOnClickListener(clickListener)

        // Views are enabled and the user info is read from preferences before the home UI update
        // is posted.
        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)

        userInfoModel = SharedPreferencesHelper.getUserInfoModel()
        if (isActive())
            runOnUiThread(UpdateHomeUiRunnable(this))

        val appLaunchMessage = AppHelper.getAppLaunchMessage()
        // A non-blank launch message is shown in an OK-only dialog with request code
        // APP_LAUNCH_MESSAGE.
        if (!appLaunchMessage.isNullOrBlank()) {
            val okText = getString(R.string.ok)
            DialogHelper.showPositiveAlertDialog(this, DialogConst.REQUEST_CODE.APP_LAUNCH_MESSAGE, false, null,
                    appLaunchMessage, okText, this)
        }
    }

    override fun onPostResume() {
        super.onPostResume()

        // Runs on every resume, so a notification extra carried by the current intent is handled
        // after the first fragment setup too.
        handleNotificationModel()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // Permission results are handed to PermissionManager along with this activity.
        PermissionManager.onRequestPermissionsResult(this, requestCode, grantResults)
    }

    override fun onSelectTabAndShowFragment(index: Int) {
        val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
        // Switches tabs by index through the same selectTabAndShowFragment path that onPostCreate
        // uses.
        selectTabAndShowFragment(tabLayout, index)
    }
    //endregion

    //region methods
    /**
     * Handle a pending notification model passed in the intent, once a current home fragment exists.
     */
    fun handleNotificationModel() {
        LogHelper.debug(TAG, "checkAndHandleNotificationModel")

        // Nothing happens until a current fragment exists. The extra stays in the intent for a
        // later call from updateCurrentHomeFragment or onPostResume.
        if (currentHomeFragment != null) {
            val notificationModel = intent.getSerializableExtra("notificationModel") as NotificationModel?

            if (notificationModel != null) {
                afterNotificationReceived(notificationModel)
                // Removing the extra after dispatch means a given notification is handled once,
                // even though this method runs on every resume.
                intent.removeExtra("notificationModel")
            }
        }
    }

    /**
     * Create arguments to set it on fragment objects.
     * */
    fun createFragmentArguments(loadFragmentModel: LoadFragmentModel): Bundle {
        val arguments = Bundle()
        // Each page's role travels under the "loadFragmentModel" key as a Serializable.
        arguments.putSerializable("loadFragmentModel", loadFragmentModel)
        return arguments
    }

    fun createTabView(iconResId: Int) : View{
        // Inflated with no parent because the result is handed to the tab as its customView.
        val viewGroup = LayoutInflater.from(this).inflate(R.layout.item_tab_home, null) as ViewGroup
        viewGroup.findViewById<ImageView>(R.id.ivTabHome).setImageResource(iconResId)
        return viewGroup
    }

    /**
     * Load the user image into the profile tab.
     * */
    internal fun updateUserImage(imageUrl: String?) {
        // Requires profileImageView, which exists only after onPostCreate has built the profile
        // tab. The !! throws if it is called earlier.
        MediaHelper.loadImage(this, profileImageView!!, null, imageUrl, ImageType.USER)
    }

    /**
     * Update user info model object. Additionally refresh the UI on the UI thread.
     * @param userInfoModel - Logged in user info model object.
     * */
    internal fun updateUserInfoModel(userInfoModel: UserInfoModel) {
        // The assignment comes before the check, so the stored model is updated even when the UI
        // refresh is skipped for an inactive activity.
        this.userInfoModel = userInfoModel

        if (isActive())
            runOnUiThread(UpdateHomeUiRunnable(this))
    }

    /**
     * Update current home fragment based on index (Pager index).
     * @param index (position)
     * */
    private fun updateCurrentHomeFragment(index: Int, launchCreateEvent: Boolean) {
        // Captured before anything changes, so the pending-notification check at the end runs only
        // when a current fragment is assigned for the first time.
        val isFirstLaunch = currentHomeFragment == null
        /**Before hiding and showing fragment, update current fragment*/
        currentHomeFragment?.userVisibleHint = false

        when (index) {
            POST_INDEX -> {
                currentTabIndex = POST_INDEX
                currentHomeFragment = postFragment
            }

            EXPLORE_INDEX -> {
                currentTabIndex = EXPLORE_INDEX
                currentHomeFragment = exploreFragment
            }

            // The create slot never becomes the current fragment. Either event creation is
            // launched and the previous tab is selected again, or a swipe skips past the slot.
            // currentHomeFragment is left unchanged, so the visibility hint below goes back on the
            // previous fragment.
            CREATE_INDEX -> {
                if (launchCreateEvent) {
                    val intent = Intent(this, CreateOrUpdateEventActivity::class.java)
                    fireIntentForwardForResult(intent, 1112, true)

                    val viewPager = findViewById<ViewPager>(R.id.viewPager)
                    // The pager is hidden while the create screen opens and the tab selection
                    // moves back. A FadeInPagerRunnable is posted on the pager to run 350 ms
                    // later.
                    viewPager.alpha = 0.0f
                    viewPager.postDelayed(FadeInPagerRunnable(viewPager), 350L)
                } else {
                    // Example: swiping from Notification (3) onto slot 2 leaves currentTabIndex at
                    // 3, so it becomes EXPLORE (1). Swiping from Explore (1) makes it NOTIFICATION
                    // (3), continuing past the slot in the drag direction.
                    if(currentTabIndex > CREATE_INDEX)
                        currentTabIndex = EXPLORE_INDEX
                    else if (currentTabIndex < CREATE_INDEX)
                        currentTabIndex = NOTIFICATION_INDEX
                }

                val tabLayout = findViewById<TabLayout>(R.id.tabLayout)
                // In both branches the selection moves off the create slot. After a launch it
                // returns to the unchanged currentTabIndex; for example, it goes back to Explore
                // when creation was started from Explore.
                selectTabAndShowFragment(tabLayout, currentTabIndex)
            }

            NOTIFICATION_INDEX -> {
                currentTabIndex = NOTIFICATION_INDEX
                currentHomeFragment = notificationFragment
            }

            OWN_PROFILE_INDEX -> {
                currentTabIndex = OWN_PROFILE_INDEX
                currentHomeFragment = ownProfileFragment
            }
        }

        /**After updating current fragment, call setUserVisibleHint visible as true*/
        currentHomeFragment?.userVisibleHint = true

        if (currentHomeFragment != null && isFirstLaunch) {
            /**
             * Handle any pending notification only when the current HomeFragment has just been set for the first time.
             */
            handleNotificationModel()
        }
    }
    //endregion
}
