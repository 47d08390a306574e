/*
 * Shows another user's profile: avatar, follower and following counts, bio, link, follow buttons,
 * and a tabbed pager supplied by BaseProfileFragment. Each network action disables the views,
 * registers a string request code, and calls ApiHelper with this fragment as the callback.
 * onApiSuccess and onApiFailure then route on that code. Successes parse the payload, update
 * shared state (userInfoModel, the activity's giftList), and post a Runnable to the UI thread that
 * re-enables the views. Failures go through per-action error helpers that do the same re-enabling.
 * Navigation (opening follow lists, going back) goes through the HomeFragmentListener passed to
 * the constructor.
 */
package com.welraro.zaplife.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.tabs.TabLayout
import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.MessageActivity
import com.welraro.zaplife.activity.base.BaseHomeActivity
import com.welraro.zaplife.adapter.ViewPagerAdapter
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.UserFollowType
import com.welraro.zaplife.fragment.base.BaseProfileFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.HomeFragmentListener
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.request.FollowUnfollowUserModel
import com.welraro.zaplife.model.api.response.GiftModel
import com.welraro.zaplife.model.api.response.InitConversationModel
import com.welraro.zaplife.model.api.response.UserInfoModel

class OtherProfileFragment : BaseProfileFragment {

    /**
     * Same listener the base class receives; this fragment uses it for onLoadFragment and
     * onCallGoBack.
     */
    private lateinit var listener: HomeFragmentListener

    constructor(homeFragmentListener: HomeFragmentListener) : super(homeFragmentListener) {
        this.listener = homeFragmentListener
    }

    /**
     * Gift paging state. Only currentPage and totalSize are written here, through
     * updatePaginationInfo and loadGiftsContent.
     */
    private val paginatedInfo: PaginatedInfoModel = PaginatedInfoModel()

    /**
     * Runnables
     */
    private val conversationOpenRunnable = Runnable {
        // Views are re-enabled first, so they are usable again even when no activity is opened.
        // MessageActivity starts only if conversationId is non-null at the moment this runs on the
        // UI thread.
        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
        if (conversationId != null) {
            openMessageActivity(userInfoModel!!)
        }
    }

    /**
     * Posted after a gift page has been appended to the activity's giftList. The isActive check
     * skips the dialog if the fragment stopped being active while the request was in flight.
     */
    private val giftsLoadedRunnable = Runnable {
        if (isActive) {
            enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
            showGiftDialog(userInfoModel)
        }
    }

    /**
     * Posted after userInfoModel was replaced by the follow/unfollow response, so the header and
     * buttons redraw from the new model.
     */
    private val userInfoUpdateRunnable = Runnable {
        if (isActive) {
            enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
            onUpdateDataInUI()
        }
    }

    /**
     * Does nothing without a loaded user. The request code is registered before the activity
     * check, so the error path also runs after registration. The actual call is skipped if
     * userInfoModel has no id.
     */
    private fun initiateConversation() {
        if (userInfoModel != null) {
            if (isInternetConnected(true)) {
                enableDisableViews(false, EnableDisableType.ALL, null, null, null, null)
                addToApiRequestCodesList("INITIATE_CONVERSATION")
                if (baseActivity == null) {
                    showConversationErrorMessage(getString(R.string.error_occurred_please_try_again))
                } else {
                    userInfoModel?.id?.let { userId ->
                        ApiHelper.hitApiToInitiateConversation(
                            baseActivity!!,
                            "INITIATE_CONVERSATION",
                            userId,
                            this
                        )
                    }
                }
            } else {
                showConversationErrorMessage(getString(R.string.no_internet_connection))
            }
        }
    }

    private fun loadGiftsContent() {
        LogHelper.debug(TAG, "loadGiftsContent")
        // Resetting currentPage to 0 and then adding 1 means every call requests page 1. For
        // example, a previous currentPage of 3 becomes 0 and then 1.
        updatePaginationInfo(0, 0, null)

        if (isInternetConnected(true)) {
            enableDisableViews(false, EnableDisableType.ALL, null, null, null, null)
            paginatedInfo.currentPage = paginatedInfo.currentPage + 1
            addToApiRequestCodesList("FETCH_GIFTS")
            if (baseActivity == null) {
                showGiftsErrorMessage(getString(R.string.error_occurred_please_try_again))
            } else {
                ApiHelper.hitApiToFetchGifts(
                    baseActivity!!,
                    "FETCH_GIFTS",
                    paginatedInfo.currentPage,
                    AppHelper.getPageSizeListVerticalLarge(),
                    this
                )
            }
        } else {
            showGiftsErrorMessage(getString(R.string.no_internet_connection))
        }
    }

    private val clickListener = View.OnClickListener { view: View ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.btnFollow -> followOrUnfollowUser(true)
                // Unfollow is not sent directly. It goes through a confirmation dialog whose
                // positive answer comes back through onDialogPositiveEvent with the UNFOLLOW code.
                R.id.btnFollowing -> showUnfollowAlertDialog()

                R.id.ivMoreOptions -> DialogHelper.showOtherProfileOptionsDialog(
                    baseActivity,
                    DialogConst.REQUEST_CODE.OTHER_PROFILE_OPTIONS,
                    this
                )

                R.id.ivOtherUserProfileImage -> DialogHelper.showImageDialog(
                    baseActivity,
                    MediaHelper.getCompleteMediaUrl(userInfoModel?.image),
                    MediaHelper.getCompleteMediaUrl(userInfoModel?.thumbnail),
                    ImageType.USER
                )

                R.id.llFollowers -> {
                    // A null count counts as 0, so the list screen opens only when there is at
                    // least one follower. For example, followers = 0 or null does nothing.
                    if ((userInfoModel?.followers ?: 0L) > 0L) {
                        val userFollowType = UserFollowType.FOLLOWERS
                        val loadFragmentModel =
                            LoadFragmentModel(HomeFragmentType.USER_FOLLOW_FRAGMENT)
                        loadFragmentModel.userInfoModel = userInfoModel
                        loadFragmentModel.userFollowType = userFollowType
                        listener.onLoadFragment(loadFragmentModel)
                    }
                }

                R.id.llFollowings -> {
                    if ((userInfoModel?.followings ?: 0L) > 0L) {
                        val userFollowType = UserFollowType.FOLLOWINGS
                        val loadFragmentModel =
                            LoadFragmentModel(HomeFragmentType.USER_FOLLOW_FRAGMENT)
                        loadFragmentModel.userInfoModel = userInfoModel
                        loadFragmentModel.userFollowType = userFollowType
                        listener.onLoadFragment(loadFragmentModel)
                    }
                }

                R.id.tvLink -> showComingSoonMessageView()

                // Gifts are fetched only when the activity's cached giftList is empty. Otherwise
                // the dialog opens straight from the cache. Nothing happens if the fragment has no
                // baseActivity.
                R.id.ivGift -> {
                    if (baseActivity != null) {
                        if (baseActivity!!.giftList.isEmpty()) {
                            loadGiftsContent()
                        } else {
                            showGiftDialog(userInfoModel)
                        }
                    }
                }

                R.id.btnMessage -> {
                    // A known conversationId skips the network call. Otherwise
                    // initiateConversation asks the server first, and conversationOpenRunnable
                    // opens the screen afterwards.
                    if (conversationId != null) {
                        openMessageActivity(userInfoModel!!)
                    } else {
                        initiateConversation()
                    }
                }
            }
        }
    }

    /**
     * A null user means no dialog is shown. Dialog results return through this fragment's dialog
     * callbacks.
     */
    private fun showGiftDialog(userInfoModel: UserInfoModel?) {
        if (userInfoModel != null) {
            DialogHelper.showGiftDialog(
                baseActivity,
                DialogConst.REQUEST_CODE.GIFT,
                userInfoModel,
                true,
                false,
                null,
                this
            )
        }
    }

    private fun showUnfollowAlertDialog() {
        // Show unfollow confirmation dialog
        val requestCode = DialogConst.REQUEST_CODE.UNFOLLOW
        val message = getString(R.string.dialog_body_unfollow)
        val positiveButtonText = getString(R.string.yes)
        val negativeButtonText = getString(R.string.no)

        DialogHelper.showPositiveNegativeAlertDialog(
            baseActivity,
            requestCode,
            null,
            message,
            positiveButtonText,
            negativeButtonText,
            null,
            this
        )
    }

    /**
     * Open Message Activity
     *
     * @param model model with receiver user data.
     */
    private fun openMessageActivity(model: UserInfoModel) {
        // The receiver's UserInfoModel is passed as a Serializable extra alongside the
        // conversationId. Nothing starts if the fragment is detached, because activity is then
        // null.
        val intent = Intent(activity, MessageActivity::class.java)
        intent.putExtra("conversationId", conversationId)
        intent.putExtra("userProfile", model)
        activity?.startActivity(intent)
    }

    override fun onUpdateDataInUI() {
        LogHelper.debug(TAG, "onUpdateDataInUI")
        // When checkUserNotBlocked returns false, the fragment asks to go back, but the rest of
        // this method still runs and fills the views.
        if (userInfoModel != null && !checkUserNotBlocked(userInfoModel!!)) {
            listener.onCallGoBack()
        }

        updateToolbarTitle(
            requireView().findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.tvTitle),
            userInfoModel?.username
        )

        val thumbnailUrl = MediaHelper.getCompleteMediaUrl(userInfoModel?.thumbnail)
        val imageUrl = MediaHelper.getCompleteMediaUrl(userInfoModel?.image)
        if (baseActivity != null) {
            MediaHelper.loadImage(
                baseActivity!!,
                requireView().findViewById(R.id.ivOtherUserProfileImage),
                thumbnailUrl,
                imageUrl,
                ImageType.USER
            )
        }

        val followersCount = userInfoModel?.followers ?: 0L
        requireView().findViewById<TextView>(R.id.tvFollowersCount).text = followersCount.toString()
        // Counts of 0 or 1 use the singular label. For example, 1 shows "follower" and 2 shows
        // "followers".
        requireView().findViewById<TextView>(R.id.tvFollowers)
            .setText(if (followersCount <= 1) R.string.follower else R.string.followers)

        val followingsCount = userInfoModel?.followings ?: 0L
        requireView().findViewById<TextView>(R.id.tvFollowingsCount).text = followingsCount.toString()
        requireView().findViewById<TextView>(R.id.tvFollowings)
            .setText(if (followingsCount <= 1) R.string.following else R.string.followings)

        val bio = userInfoModel?.bio
        requireView().findViewById<TextView>(R.id.tvDesc).setText(bio)
        val url = userInfoModel?.url
        requireView().findViewById<TextView>(R.id.tvLink).setText(url)

        // isFollowing is three-valued: true shows Following, false shows Follow, and null hides
        // both. INVISIBLE keeps the buttons' layout space in every case.
        val isFollowing = userInfoModel?.isFollowing
        if (isFollowing == true) {
            requireView().findViewById<Button>(R.id.btnFollow)
                .visibility = View.INVISIBLE
            requireView().findViewById<Button>(R.id.btnFollowing)
                .visibility = View.VISIBLE
        } else if (isFollowing == false) {
            requireView().findViewById<Button>(R.id.btnFollow)
                .visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btnFollowing)
                .visibility = View.INVISIBLE
        } else {
            hideFollowButtons()
        }
    }

    private fun hideFollowButtons() {
        requireView().findViewById<Button>(R.id.btnFollow).visibility = View.INVISIBLE
        requireView().findViewById<Button>(R.id.btnFollowing).visibility = View.INVISIBLE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        // A model already held by the fragment wins over the arguments. The "userInfoModel"
        // argument is read only when none is held, and missing arguments throw here.
        userInfoModel = if (userInfoModel != null) {
            userInfoModel
        } else {
            this.arguments!!.getSerializable("userInfoModel") as UserInfoModel?
        }
        // A model without an id shows an error and requests going back, but setup below continues
        // with whatever model is present.
        if (userInfoModel?.id == null) {
            showErrorMessageView(getString(R.string.error_occurred_please_try_again), false)
            listener.onCallGoBack()
        }
        if (userInfoModel != null && !checkUserNotBlocked(userInfoModel!!)) {
            listener.onCallGoBack()
        }

        // The toolbar, title and back navigation are configured before the base class's
        // onActivityCreated runs.
        setUpToolbarWithTitle(
            requireView().findViewById(R.id.toolbar),
            requireView().findViewById(R.id.tvTitle),
            true,
            userInfoModel?.username
        )
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener { listener.onCallGoBack() }

        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<AppBarLayout>(R.id.appBarLayout)
            .addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
                // Pull-to-refresh only while the app bar is fully expanded
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isEnabled =
                    verticalOffset == 0
            })
        // The base sets up the swipe layout here. The refreshListener attached below is defined by
        // the base class.
        setUpSwipeRefreshLayout(requireView().findViewById(R.id.swipeRefresh))

        // Click Listeners
        requireView().findViewById<ImageView>(R.id.ivMoreOptions)
            .setOnClickListener(clickListener)
        requireView().findViewById<ShapeableImageView>(R.id.ivOtherUserProfileImage)
            .setOnClickListener(clickListener)
        requireView().findViewById<LinearLayout>(R.id.llFollowers).setOnClickListener(clickListener)
        requireView().findViewById<LinearLayout>(R.id.llFollowings)
            .setOnClickListener(clickListener)
        requireView().findViewById<TextView>(R.id.tvLink).setOnClickListener(clickListener)
        requireView().findViewById<ImageView>(R.id.ivGift).setOnClickListener(clickListener)
        requireView().findViewById<Button>(R.id.btnMessage).setOnClickListener(clickListener)
        requireView().findViewById<Button>(R.id.btnFollow).setOnClickListener(clickListener)
        requireView().findViewById<Button>(R.id.btnFollowing).setOnClickListener(clickListener)

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener(refreshListener)

        // Views start enabled. The progress layout is passed so the base call can update it.
        enableDisableViews(
            true,
            EnableDisableType.ALL,
            null,
            null,
            null,
            requireView().findViewById(R.id.layoutProgress)
        )
        if (baseActivity != null) {
            baseActivity!!.roomId = ""
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_other_profile, container, false)
    }

    /**
     * API Related
     */
    private fun followOrUnfollowUser(shouldFollow: Boolean) {
        if (isInternetConnected(true)) {
            // Only the loading dialog is toggled here, not ALL. The views are re-enabled by
            // userInfoUpdateRunnable or showFollowErrorMessage. When the connectivity check fails,
            // this method does nothing further.
            enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            val requestModel = FollowUnfollowUserModel(shouldFollow)
            addToApiRequestCodesList("FETCH_FOLLOW_UNFOLLOW_USER")
            if (baseActivity == null) {
                showFollowErrorMessage(getString(R.string.error_occurred_please_try_again))
            } else {
                // The target id is force-unwrapped, so a null userInfoModel or id throws before
                // the request is sent.
                ApiHelper.hitApiToFollowUnfollowUser(
                    baseActivity!!,
                    "FETCH_FOLLOW_UNFOLLOW_USER",
                    requestModel,
                    userInfoModel?.id!!,
                    this
                )
            }
        }
    }

    private fun showConversationErrorMessage(message: String?) {
        // isActive is checked twice: once before posting, and again inside the posted block,
        // because the fragment may have become inactive before the block runs on the UI thread.
        if (isActive) {
            activity?.runOnUiThread {
                if (isActive) {
                    enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                    showErrorMessageView(message, true)
                }
            }
        }
    }

    private fun showGiftsErrorMessage(message: String?) {
        if (isActive) {
            activity?.runOnUiThread {
                if (isActive) {
                    enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                    showErrorMessageView(message, true)
                }
            }
        }
    }

    /**
     * Unlike the other error helpers, this one also hides both follow buttons, since their state
     * is no longer known after a failed follow request.
     */
    private fun showFollowErrorMessage(message: String?) {
        if (isActive) {
            activity?.runOnUiThread {
                if (isActive) {
                    enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                    hideFollowButtons()
                    showErrorMessageView(message, false)
                }
            }
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        // The base class handles the response first, and the request-code branches below run after
        // it.
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "FETCH_FOLLOW_UNFOLLOW_USER" -> if (isActive) {
                val model =
                    GsonHelper.convertJsonStringToJavaObject(data, UserInfoModel::class.java)
                if (model != null) {
                    // The server's returned user replaces the whole local model, including the
                    // counts and isFollowing shown after the redraw.
                    userInfoModel = model
                    if (isActive) {
                        activity?.runOnUiThread(userInfoUpdateRunnable)
                    }
                } else {
                    showFollowErrorMessage(getString(R.string.error_occurred))
                }
            }

            "INITIATE_CONVERSATION" -> if (isActive) {
                val model =
                    GsonHelper.convertJsonStringToJavaObject(data, InitConversationModel::class.java)
                // The parsed InitConversationModel is only checked for null. Whether the screen
                // opens depends on conversationId inside conversationOpenRunnable.
                if (model != null) {
                    if (isActive) {
                        activity?.runOnUiThread(conversationOpenRunnable)
                    }
                } else {
                    showConversationErrorMessage(getString(R.string.error_occurred))
                }
            }

            "FETCH_GIFTS" -> if (isActive) {
                // The anonymous TypeToken subclass keeps the full generic type
                // PaginatedResponse<GiftModel>, which a class literal would lose to erasure.
                val giftListType =
                    object : TypeToken<PaginatedResponse<GiftModel>>() {}.type
                val paginatedResponse = GsonHelper.convertJsonStringToJavaObject(
                    data,
                    giftListType
                ) as PaginatedResponse<GiftModel>?
                if (paginatedResponse != null) {
                    // GiftDialog reads the gifts from the activity, in pages of 8.
                    paginatedResponse.data?.filterNotNull()?.let { baseActivity?.giftList?.addAll(it.chunked(8)) }
                    // Null entries are dropped before chunking. For example, 20 gifts are added as
                    // three pages of 8, 8 and 4. The list is appended to, not replaced.
                    if (isActive) {
                        activity?.runOnUiThread(giftsLoadedRunnable)
                    }
                    // Only totalSize is updated. currentPage stays at the value loadGiftsContent
                    // set.
                    updatePaginationInfo(null, paginatedResponse.total, null)
                } else {
                    showGiftsErrorMessage(getString(R.string.error_occurred))
                }
            }
        }
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        // Every failure path reuses the server's message for the matching error helper, and each
        // helper re-enables the views.
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "FETCH_FOLLOW_UNFOLLOW_USER" -> {
                showFollowErrorMessage(message)
            }

            "INITIATE_CONVERSATION" -> {
                showConversationErrorMessage(message)
            }

            "FETCH_GIFTS" -> {
                showGiftsErrorMessage(message)
            }
        }
    }

    override fun onDialogPositiveEvent(requestCode: Int, model: Any?) {
        LogHelper.debug(TAG, "onDialogPositiveEvent: requestCode- " + requestCode)
        when (requestCode) {
            // Only the unfollow confirmation is handled here, and it sends shouldFollow = false.
            // All other codes go to the base class.
            DialogConst.REQUEST_CODE.UNFOLLOW -> followOrUnfollowUser(false)
            else -> super.onDialogPositiveEvent(requestCode, model)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, model: Any?) {
        when (dialogEventType) {
            DialogEventType.POSITIVE -> onDialogPositiveEvent(requestCode, model)
            // Opens the token purchase screen through the host activity. Nothing happens if the
            // fragment is detached.
            DialogEventType.RECHARGE -> {
                val baseActivity = activity as BaseHomeActivity?
                if (baseActivity != null) {
                    baseActivity.goToBuyTokenActivity()
                }
            }

            DialogEventType.FLAG, DialogEventType.REPORT, DialogEventType.BLOCK -> showComingSoonMessageView()
            // Already showing this profile
            DialogEventType.SHOW_PROFILE -> {}
            // The model is cast without a null check, so this event must carry a non-null
            // UserInfoModel.
            DialogEventType.UPDATE_USER_INFO_MODEL -> updateUserInfoModelAndDataInUI(model as UserInfoModel)
            else -> super.onDialogEventListener(dialogEventType, requestCode, model)
        }
    }

    /**
     * A null argument leaves the matching field unchanged. For example, (null, 40, null) updates
     * totalSize only.
     */
    private fun updatePaginationInfo(currentPage: Int?, totalSize: Int?, listSize: Int?) {
        if (currentPage != null) {
            paginatedInfo.currentPage = currentPage
        }
        if (totalSize != null) {
            paginatedInfo.totalSize = totalSize
        }
    }

    override fun onSetUpViewPager(adapter: ViewPagerAdapter) {
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPagerEvents)
        viewPager.adapter = adapter
        // Setting the limit to the page count keeps every tab's page alive. For example, two tabs
        // give a limit of 2.
        viewPager.offscreenPageLimit = adapter.getCount()
        viewPager.addOnPageChangeListener(pageChangeListener)
        requireView().findViewById<TabLayout>(R.id.tabLayoutEventExperience)
            .setupWithViewPager(viewPager)
    }

    override fun onStopSwipeListener() {
        // Passes the swipe layout to the base re-enable call, alongside ALL views.
        enableDisableViews(
            true,
            EnableDisableType.ALL,
            null,
            requireView().findViewById(R.id.swipeRefresh),
            null,
            null
        )
    }

    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {
        super.enableDisableViews(
            status,
            enableDisableType,
            message,
            swipeRefresh,
            layoutLoadMore,
            progressView
        )
    }

    override fun setTabViewsAndShowFragment() {
        val tabLayoutEventExperience =
            requireView().findViewById<TabLayout>(R.id.tabLayoutEventExperience)
        // Tab 0 gets the video icon and tab 1 the calendar icon. Any further tabs keep their
        // default views.
        for (i in 0 until tabLayoutEventExperience.tabCount) {
            val tab = tabLayoutEventExperience.getTabAt(i)
            if (tab != null) {
                when (i) {
                    0 -> tab.customView = getTabView(R.drawable.selector_video)
                    1 -> tab.customView = getTabView(R.drawable.selector_calendar)
                }
            }
        }
        // Selection is restored from the base's currentTabIndex after the custom tab views are in
        // place.
        selectTabAndShowFragment(tabLayoutEventExperience, currentTabIndex)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
