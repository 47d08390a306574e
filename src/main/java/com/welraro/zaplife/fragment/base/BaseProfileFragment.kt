/*
 * Drives a profile screen built from three things: the loaded user model, two event lists in a
 * ViewPager, and a count of in-flight API calls that decides when the pull-to-refresh indicator
 * stops. onActivityCreated builds or reuses the two lists, lets the subclass attach the pager and
 * tabs, draws whatever model it already holds and then requests a fresh profile. A profile answer
 * replaces userInfoModel and conversationId. For the signed-in user it is also written to
 * preferences and passed to HomeActivity. Subclasses supply the view hooks, and the factory
 * receives this fragment as its ApiCountListener.
 */
package com.welraro.zaplife.fragment.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.HomeActivity
import com.welraro.zaplife.adapter.ViewPagerAdapter
import com.welraro.zaplife.factory.ProfileFragmentFactory
import com.welraro.zaplife.fragment.EventListFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.ApiCountListener
import com.welraro.zaplife.listener.HomeFragmentListener
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.InitConversationModel
import com.welraro.zaplife.model.api.response.ProfileModel
import com.welraro.zaplife.model.api.response.UserInfoModel

/**
 * Base of the own and other profile screens: the profile data, and a pager of the user's events
 * (tab 0) and of the events the user joined (tab 1). Refresh reloads the profile and both lists,
 * and onStopSwipeListener runs once every counted call has finished.
 */
abstract class BaseProfileFragment(private val homeFragmentListener: HomeFragmentListener) : BaseFragment(),
    ApiCountListener {

    /**
     * Its id is read when the two lists are created and on every profile fetch; while it is null
     * no profile request is sent and newly made lists get a null userId.
     */
    var userInfoModel: UserInfoModel? = null
    /**
     * A profile answer overwrites it even with null, while an INITIATE_CONVERSATION answer sets it
     * only when it carries an id.
     */
    var conversationId: String? = null
    /**
     * Changed only by pageChangeListener, so it follows the pager only if a subclass registers
     * that listener on its pager.
     */
    var currentTabIndex = 0

    private val fragmentFactory = ProfileFragmentFactory(homeFragmentListener, this)
    /**
     * Held in tab order, index 0 own events and index 1 joined events, which
     * callToAddNewCreatedEvent relies on.
     */
    private val eventListFragments = ArrayList<EventListFragment>()
    /**
     * Number of counted calls still awaited; when it falls back to 0 the refresh indicator is
     * stopped.
     */
    private var apiCount = 0

    val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

        override fun onPageSelected(position: Int) {
            currentTabIndex = position
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }

    val refreshListener = SwipeRefreshLayout.OnRefreshListener {
        LogHelper.debug(TAG, "refreshContent")
        // Reset before anything is sent so counts left from earlier calls cannot keep the
        // indicator spinning; the profile fetch then counts up from 0.
        apiCount = 0
        fetchUserProfile()
        for (eventListFragment in eventListFragments) {
            eventListFragment.refreshContent()
        }
    }

    abstract fun onSetUpViewPager(adapter: ViewPagerAdapter)

    abstract fun setTabViewsAndShowFragment()

    abstract fun onUpdateDataInUI()

    open fun onUpdateTokenDataInUI() {}

    abstract fun onStopSwipeListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so restored event lists are built by the factory too.
        childFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Emptied because this runs again whenever the activity is created anew, and each pass
        // adds both lists back.
        eventListFragments.clear()
        val adapter = ViewPagerAdapter(childFragmentManager)
        // Tab 0 lists the user's own events, tab 1 the events the user joined.
        for (joined in arrayOf(false, true)) {
            // A list the child manager already holds, for example after recreation, is reused when
            // its joined flag matches, so the pager gets no duplicate. A reused list keeps the
            // userId it was first created with; only a new one gets the current id.
            val eventListFragment = childFragmentManager.fragments.filterIsInstance<EventListFragment>()
                .firstOrNull { it.arguments?.getBoolean("joined") == joined }
                ?: (childFragmentManager.fragmentFactory.instantiate(
                    activity!!.classLoader,
                    EventListFragment::class.java.name
                ) as EventListFragment).also {
                    it.arguments = Bundle().apply {
                        putString("userId", userInfoModel?.id)
                        putBoolean("joined", joined)
                    }
                }
            eventListFragments.add(eventListFragment)
            adapter.addFrag(eventListFragment)
        }
        // Order matters: the adapter is filled before the subclass attaches it, tabs are set once
        // the pager exists, and the UI is drawn from the held model before the network answer
        // replaces it.
        onSetUpViewPager(adapter)
        setTabViewsAndShowFragment()
        onUpdateDataInUI()

        fetchUserProfile()
    }

    fun getTabView(iconResId: Int): View {
        // Inflated with no parent and not attached; only the icon is set, and where the view goes
        // is up to the caller.
        val viewGroup = LayoutInflater.from(context).inflate(R.layout.item_tab_home, null) as ViewGroup
        viewGroup.findViewById<ImageView>(R.id.ivTabHome).setImageResource(iconResId)
        return viewGroup
    }

    /**
     * Compares ids only; with no model loaded it is true just when the stored user id is null as
     * well.
     */
    private fun isOwnProfile() = userInfoModel?.id == SharedPreferencesHelper.getUserId()

    private fun fetchUserProfile() {
        val userId = userInfoModel?.id
        if (userId != null && baseActivity != null && isInternetConnected(false)) {
            // The count is raised only when the request is really sent, and before sending, so the
            // decrement from its answer always has a matching increment.
            onApiCountIncrement()
            addToApiRequestCodesList("FETCH_USER_PROFILE")
            ApiHelper.hitApiToFetchUserProfile(baseActivity!!, "FETCH_USER_PROFILE", userId, this)
        }
    }

    fun updateUserInfoModelAndDataInUI(userInfoModel: UserInfoModel) {
        this.userInfoModel = userInfoModel
        onUpdateDataInUI()
    }

    fun updateTokenInUserInfoModelAndDataInUI(tokens: Long) {
        // With no model loaded the token value is dropped, but the hook still runs.
        userInfoModel?.tokens = tokens
        onUpdateTokenDataInUI()
    }

    // A new event is the user's own, so it goes to the first list.
    fun callToAddNewCreatedEvent(eventModel: EventModel) {
        eventListFragments.firstOrNull()?.addNewCreatedEventToList(eventModel)
    }

    fun callToRemoveEvent(eventModel: EventModel) {
        // Every list is asked, since the same event may appear in both tabs.
        for (eventListFragment in eventListFragments) {
            eventListFragment.cancelEventFromList(eventModel)
        }
    }

    override fun onApiCountIncrement() {
        apiCount += 1
    }

    override fun onApiCountDecrement() {
        apiCount -= 1
        // Clamped at 0 so surplus decrements cannot drive it negative. For example, with 2 counted
        // calls the first answer leaves 1 and the second reaches 0 and stops the swipe. isActive
        // is checked again inside the posted block because the fragment may no longer be active
        // when it runs.
        if (apiCount <= 0 && isActive) {
            apiCount = 0
            activity?.runOnUiThread {
                if (isActive) onStopSwipeListener()
            }
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "FETCH_USER_PROFILE" -> if (isActive) {
                val profileModel =
                    GsonHelper.convertJsonStringToJavaObject(data, ProfileModel::class.java) as ProfileModel?
                if (profileModel?.userInfo != null) {
                    userInfoModel = profileModel.userInfo
                    conversationId = profileModel.conversationId
                    // Only the signed-in user's own profile is stored and pushed to HomeActivity,
                    // so viewing another user never overwrites the stored one.
                    if (isOwnProfile()) {
                        SharedPreferencesHelper.storeUserInfoModel(profileModel.userInfo)
                        (activity as? HomeActivity)?.updateUserInfoModel(profileModel.userInfo)
                    }
                    // Posted to the UI thread and rechecked there, so the views are touched only
                    // from that thread and only while the fragment is still active.
                    activity?.runOnUiThread {
                        if (isActive) onUpdateDataInUI()
                    }
                }
                onApiCountDecrement()
            }
            // Kept so an opened conversation is reused on the next message tap.
            "INITIATE_CONVERSATION" -> {
                val model =
                    GsonHelper.convertJsonStringToJavaObject(data, InitConversationModel::class.java) as InitConversationModel?
                if (model?.conversationId != null) {
                    conversationId = model.conversationId
                }
            }
        }
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "FETCH_USER_PROFILE" -> if (isActive) {
                activity?.runOnUiThread {
                    if (isActive) showErrorMessageView(message, true)
                }
                // The count drops on failure as well, so a failed profile fetch does not hold the
                // refresh open.
                onApiCountDecrement()
            }
        }
    }
}
