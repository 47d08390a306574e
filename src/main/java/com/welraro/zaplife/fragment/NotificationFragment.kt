/*
 * Runs a paged notification list that asks for one page per request and appends the results.
 * paginatedInfo tracks the page, the total and the list size, so scrolling can ask for the next
 * page. Loading starts in onActivityCreated, continues from the scroll listener and restarts from
 * a swipe refresh, which first clears the list and the pagination. API results arrive by request
 * code in onApiSuccess and onApiFailure; these roll the page back on failure and post view changes
 * to the UI thread. Mark-all-read changes the local items and the unread count only after the
 * server confirms, and item taps are routed to other screens through the host.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.HomeActivity
import com.welraro.zaplife.adapter.NotificationAdapter
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.InvitationStatusType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.HomeFragmentListener
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.request.ReadNotificationModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.GiftModel
import com.welraro.zaplife.model.api.response.NotificationListModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.notification.NotificationModel
import kotlinx.android.synthetic.main.fragment_notification.*
import unnamed.NotificationUpdater

/**
 * The notifications tab: a paged list with the unread count, mark-all-read, and taps that open
 * what each notification names.
 */
class NotificationFragment(private val homeFragmentListener: HomeFragmentListener) : BaseFragment(),
    RecyclerViewItemListener {

    /**
     * Public JVM field; showUnreadCount must be called after it changes for the badge and link to
     * follow.
     */
    @JvmField
    var unreadCount = 0

    /**
     * Handed to the adapter in onActivityCreated; each change here is followed by an adapter
     * notify call.
     */
    @JvmField
    val notificationList = ArrayList<NotificationModel>()

    private var adapter: NotificationAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * True while a load-more request is out and passed to AppHelper.shouldLoadMore on each scroll.
     * Only checkAndLoadMoreNotificationsData sets it; a fetch success, a fetch error and a refresh
     * clear it.
     */
    private var isNotificationListLoading = false
    /**
     * currentPage is the last page requested, totalSize is the server total from the latest page
     * and listSize is the number of items held. All three are set to 0 on create and on refresh.
     */
    private val paginatedInfo = PaginatedInfoModel()

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Every scroll event, up or down, is checked; dy is passed on for shouldLoadMore to
            // judge.
            checkAndLoadMoreNotificationsData(dy)
        }
    }

    private val refreshListener = SwipeRefreshLayout.OnRefreshListener { refreshContent() }

    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.tvMarkAllRead -> readAllNotifications()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_notification, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        toolbar.run {
            setUpToolbarWithTitle(this, tvTitle, true, getString(R.string.notifications))
            setNavigationIcon(R.drawable.ic_side_menu_white)
            // The navigation icon is the side-menu icon, but tapping it calls onCallGoBack on the
            // host listener.
            setNavigationOnClickListener { homeFragmentListener.onCallGoBack() }
        }
        tvMarkAllRead.setOnClickListener(clickListener)

        // Cleared before the adapter is built, because this field lives on the fragment object and
        // is not emptied when the view is destroyed.
        notificationList.clear()
        adapter = NotificationAdapter(baseActivity, notificationList, this)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvNotifications.layoutManager = layoutManager
        rvNotifications.adapter = adapter
        rvNotifications.addOnScrollListener(scrollListener)

        setUpSwipeRefreshLayout(swipeRefresh)
        swipeRefresh.setOnRefreshListener(refreshListener)

        // Indicators are reset to enabled and pagination is zeroed here, so the increment in
        // loadNotifications yields page 1 on first load.
        enableDisableViews(true, EnableDisableType.ALL, null, swipeRefresh, layoutLoadMore, layoutProgress)
        showUnreadCount()
        updatePagination(0, 0, notificationList.size)
        showHideEmptyListErrorView(tvErrorMsg, false, null)
        loadNotifications(EnableDisableType.PROGRESS_BAR)
    }

    fun showUnreadCount() {
        // The badge and the mark-all-read link are shown only for a positive count; 0 hides both.
        tvUnreadCount.text = unreadCount.toString()
        tvUnreadCount.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
        tvMarkAllRead.visibility = if (unreadCount > 0) View.VISIBLE else View.GONE
    }

    private fun loadNotifications(enableDisableType: EnableDisableType) {
        // With no connection the page is not advanced and the error path runs, so currentPage
        // stays as it was.
        if (isInternetConnected(true)) {
            enableDisableViews(false, enableDisableType, null, swipeRefresh, layoutLoadMore, layoutProgress)
            // The page is advanced before the request, so after a reset to 0 the first request
            // asks for page 1.
            paginatedInfo.currentPage += 1
            // The same string is the request code passed to ApiHelper and matched in onApiSuccess
            // and onApiFailure.
            addToApiRequestCodesList("FETCH_NOTIFICATIONS")
            ApiHelper.hitApiToFetchNotifications(
                activity!!, "FETCH_NOTIFICATIONS", paginatedInfo.currentPage,
                AppHelper.getPageSizeListVerticalLarge(), this
            )
        } else {
            showFetchError(getString(R.string.no_internet_connection))
        }
    }

    private fun checkAndLoadMoreNotificationsData(dy: Int) {
        val shouldLoadMore = AppHelper.shouldLoadMore(
            paginatedInfo, null, dy, layoutManager!!, isNotificationListLoading, false
        )
        if (shouldLoadMore) {
            // Set before the request, so later scroll events in the same gesture see a load in
            // progress.
            isNotificationListLoading = true
            loadNotifications(EnableDisableType.LOAD_MORE)
        }
    }

    private fun refreshContent() {
        LogHelper.debug(TAG, "refreshContent")
        // Pending calls are cancelled before the list and pagination reset. The load then restarts
        // at page 1 with the swipe spinner as its indicator.
        cancelAllPendingApiCalls()
        notificationList.clear()
        adapter?.notifyDataSetChanged()
        updatePagination(0, 0, notificationList.size)
        showHideEmptyListErrorView(tvErrorMsg, false, null)
        isNotificationListLoading = false
        loadNotifications(EnableDisableType.SWIPE_REFRESH)
    }

    internal fun addDataToList(list: List<NotificationModel?>) {
        // Nulls are dropped before insertion, and the inserted range comes from the sizes before
        // and after. Example: with 20 held and a page of 10 that has 1 null, positions 20 to 28
        // (count 9) are notified and listSize becomes 29.
        val size = notificationList.size
        notificationList.addAll(list.filterNotNull())
        adapter?.notifyItemRangeInserted(size, notificationList.size - size)
        updatePagination(null, null, notificationList.size)
    }

    private fun readAllNotifications() {
        if (isInternetConnected(true)) {
            // Only the loading dialog is used; the list indicators are not passed in.
            enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            addToApiRequestCodesList("READ_ALL_NOTIFICATIONS")
            // No id marks every notification read.
            ApiHelper.hitApiToReadNotification(
                activity!!, "READ_ALL_NOTIFICATIONS", ReadNotificationModel(null), this
            )
        }
    }

    private fun updatePagination(currentPage: Int?, totalSize: Int?, listSize: Int?) {
        // A null argument leaves that field as it is, so callers update only what they know.
        if (currentPage != null) paginatedInfo.currentPage = currentPage
        if (totalSize != null) paginatedInfo.totalSize = totalSize
        if (listSize != null) paginatedInfo.listSize = listSize
    }

    private fun showFetchError(message: String?) {
        // isActive is checked before posting and again inside the runnable, because the fragment
        // can go inactive between the two.
        if (isActive) {
            isNotificationListLoading = false
            activity?.runOnUiThread {
                if (isActive) {
                    enableDisableViews(true, EnableDisableType.ALL, null, swipeRefresh, layoutLoadMore, layoutProgress)
                    // An empty list shows the message in the list's place; otherwise the loaded
                    // items stay and the message goes through showErrorMessageView.
                    if (notificationList.isEmpty()) {
                        showHideEmptyListErrorView(tvErrorMsg, true, message)
                    } else {
                        showErrorMessageView(message, true)
                    }
                }
            }
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "FETCH_NOTIFICATIONS" -> if (isActive) {
                val model =
                    GsonHelper.convertJsonStringToJavaObject(data, NotificationListModel::class.java) as NotificationListModel?
                isNotificationListLoading = false
                // NotificationUpdater reads the page without a null check.
                if (model?.paginatedResponse != null) {
                    // Only the total is stored here; listSize is left to addDataToList.
                    updatePagination(null, model.paginatedResponse.total, null)
                    if (isActive) activity?.runOnUiThread(NotificationUpdater(this, model))
                } else {
                    // An unusable body counts as a failure, and the page is rolled back so the
                    // next load asks for the same page again. For example, if page 3 fails,
                    // currentPage returns to 2.
                    paginatedInfo.currentPage -= 1
                    showFetchError(getString(R.string.error_occurred))
                }
            }
            "READ_ALL_NOTIFICATIONS" -> if (isActive) {
                activity?.runOnUiThread {
                    if (isActive) {
                        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                        // Every loaded item is marked read locally and the count is set to 0,
                        // without fetching the list again.
                        for (notification in notificationList) {
                            notification.read = true
                        }
                        adapter?.notifyDataSetChanged()
                        unreadCount = 0
                        showUnreadCount()
                    }
                }
            }
        }
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "FETCH_NOTIFICATIONS" -> {
                // Rolled back the same way as an unusable body, then passed to the shared error
                // path.
                paginatedInfo.currentPage -= 1
                showFetchError(message)
            }
            "READ_ALL_NOTIFICATIONS" -> if (isActive) {
                activity?.runOnUiThread {
                    if (isActive) {
                        // On failure the views are enabled again, and the items and unread count
                        // keep their values.
                        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                        showErrorMessageView(message, true)
                    }
                }
            }
        }
    }

    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        // model is cast to the type each click kind carries; a model of another type throws
        // ClassCastException.
        when (itemClickType) {
            ItemClickType.SHOW_USER_PROFILE -> {
                val userInfoModel = model as UserInfoModel
                // Tapping the signed-in user's own profile does nothing.
                if (userInfoModel.id != SharedPreferencesHelper.getUserId()) {
                    val loadFragmentModel = LoadFragmentModel(HomeFragmentType.OTHER_PROFILE_FRAGMENT)
                    loadFragmentModel.userInfoModel = userInfoModel
                    homeFragmentListener.onLoadFragment(loadFragmentModel)
                }
            }
            ItemClickType.SHOW_EVENT_DETAIL -> showEventDetail((model as NotificationModel).moduleId)
            // VIP room notifications name the room in moduleId and its event in mainModuleId.
            ItemClickType.SHOW_VIP_ROOM_DETAIL -> (model as NotificationModel).mainModuleId?.let { showEventDetail(it) }
            // The request screens open only when the host is a HomeActivity; with any other host
            // the tap does nothing.
            ItemClickType.SHOW_PENDING_REQUESTS -> (activity as? HomeActivity)?.callGoToRequestActivity(InvitationStatusType.PENDING)
            ItemClickType.SHOW_ACCEPTED_REQUESTS -> (activity as? HomeActivity)?.callGoToRequestActivity(InvitationStatusType.ACCEPTED)
            ItemClickType.SHOW_REJECTED_REQUESTS -> (activity as? HomeActivity)?.callGoToRequestActivity(InvitationStatusType.REJECTED)
            ItemClickType.SHOW_GIFT_DETAIL -> {
                // The gift is built from the notification fields alone, as for a tapped push.
                val notificationModel = model as NotificationModel
                val giftModel = GiftModel(notificationModel.moduleId)
                giftModel.gif = notificationModel.giftImage
                giftModel.image = notificationModel.giftImagePreview
                showGiftAnimationDialog(giftModel)
            }
            else -> LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
        }
    }

    private fun showEventDetail(eventId: String) {
        val loadFragmentModel = LoadFragmentModel(HomeFragmentType.EVENT_DETAIL_FRAGMENT)
        // The detail screen gets an EventModel built from the id alone.
        loadFragmentModel.eventModel = EventModel(eventId)
        homeFragmentListener.onLoadFragment(loadFragmentModel)
    }

    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {
        // Only delegates to BaseFragment.
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    override fun onDestroyView() {
        // The adapter is released and dropped before super, so it does not outlive the view; the
        // next onActivityCreated builds a new one.
        adapter?.destroyObjects()
        adapter = null
        super.onDestroyView()
    }
}
