/*
 * Shows the members of one event in a paged list that loads more on scroll and reloads on
 * swipe-to-refresh. Each page is requested through ApiHelper with this fragment as the callback,
 * and the answer arrives in onApiSuccess or onApiFailure keyed by "FETCH_EVENT_JOINED_USERS". The
 * shared paginationInfo counter is raised before each request and lowered again whenever that
 * request produces no data, so it always names the last page that loaded. onActivityCreated must
 * run first: it builds the list, adapter and layout manager that the other methods dereference
 * with !!.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.R
import com.welraro.zaplife.adapter.EventMemberAdapter
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.HomeFragmentType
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
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import kotlinx.android.synthetic.main.fragment_event_member.*
import unnamed.MembersResponseRunnable

class EventMemberFragment(homeFragmentListener: HomeFragmentListener) : BaseFragment(), RecyclerViewItemListener {
    private var adapter: EventMemberAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Owned by the fragment and handed to the adapter by reference, so changes here must be
     * followed by a notify call on the adapter.
     */
    private var followingUsersList: ArrayList<UserInfoModel>? = null
    /**
     * Passed to AppHelper.shouldLoadMore so a second load-more is not started while one is
     * outstanding; the success, error and refresh paths all set it back to false.
     */
    private var isUserListLoading: Boolean = false
    private val listener: HomeFragmentListener = homeFragmentListener
    private val paginationInfo = PaginatedInfoModel()
    private var event: EventModel? = null

    /**
     * Every scroll event re-checks whether the next page is due, with checkEmptyList false so
     * scrolling never shows the empty-list message.
     */
    val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            checkAndLoadMoreEventMembersData(dy, false)
        }
    }
    val refreshListener = SwipeRefreshLayout.OnRefreshListener {
        refreshContent()
    }

    internal fun addDataToList(list: ArrayList<UserInfoModel>) {
        // The start is read before addAll so the inserted range is right: with 20 rows and 10 new
        // ones, rows 20 to 29 are announced and listSize becomes 30.
        val positionStart = followingUsersList!!.size
        followingUsersList?.addAll(list)
        adapter?.notifyItemRangeInserted(positionStart, list.size)
        // Empties the caller's list after its items are copied in.
        list.clear()
        updatePagination(currentPage = null, totalSize = null, listSize = followingUsersList!!.size)
    }

    // Loads the next page when possible; otherwise, if asked, shows the empty-list message.
    internal fun checkAndLoadMoreEventMembersData(dy: Int, checkEmptyList: Boolean) {
        // The layoutManager!! requires onActivityCreated to have run.
        if (AppHelper.shouldLoadMore(paginationInfo, null, dy, layoutManager!!, isUserListLoading, false)) {
            isUserListLoading = true
            fetchMembers(EnableDisableType.LOAD_MORE)
        } else if (checkEmptyList) {
            if (followingUsersList.isNullOrEmpty()) {
                showHideEmptyListErrorView(tvErrorMsg, true, getString(R.string.empty_list_joined_users))
            }
        }
    }

    private fun goBack() {
        listener.onCallGoBack()
    }

    private fun refreshContent() {
        LogHelper.debug(TAG, "refreshContent")
        // Pending calls are cancelled before the list and the counter are reset; the counter at 0
        // makes fetchMembers request page 1.
        cancelAllPendingApiCalls()
        clearList()
        updatePagination(currentPage = 0, totalSize = 0, listSize = null)
        showHideEmptyListErrorView(tvErrorMsg, false, null)
        isUserListLoading = false
        fetchMembers(EnableDisableType.SWIPE_REFRESH)
    }

    fun fetchMembers(enableDisableType: EnableDisableType) {
        if (isInternetConnected(true)) {
            enableDisableViews(
                status = false,
                enableDisableType = enableDisableType,
                message = null,
                swipeRefresh = swipeRefresh,
                layoutLoadMore = loadMore,
                progressView = layoutProgress
            )
            // Raised before the request is sent; each path that ends without data lowers it again,
            // e.g. after page 2 loads the counter is 3 during the call and back to 2 if it fails.
            paginationInfo.currentPage++
            addToApiRequestCodesList("FETCH_EVENT_JOINED_USERS")
            // With no activity the request cannot be made, so the increment is undone at once.
            if (baseActivity == null) {
                paginationInfo.currentPage--
                showError(getString(R.string.error_occurred_please_try_again))
            } else {
                ApiHelper.hitApiToFetchEventJoinedUsers(
                    baseActivity!!,
                    "FETCH_EVENT_JOINED_USERS",
                    event!!.id,
                    paginationInfo.currentPage,
                    AppHelper.pageSizeListVerticalSmall,
                    this
                )
            }
        } else {
            showError(getString(R.string.no_internet_connection))
        }
    }

    fun showError(message: String?) {
        // isActive is checked again inside the runnable because the fragment may stop being active
        // before the UI thread runs it.
        if (isActive) {
            isUserListLoading = false
            activity?.runOnUiThread {
                if (isActive) {
                    enableDisableViews(
                        status = true,
                        enableDisableType = EnableDisableType.ALL,
                        message = null,
                        swipeRefresh = swipeRefresh,
                        layoutLoadMore = loadMore,
                        progressView = layoutProgress
                    )
                    isUserListLoading = false
                    // An empty list gets the full-screen error text; otherwise the rows stay
                    // visible and the message appears in the message view.
                    if (followingUsersList!!.isEmpty()) {
                        showHideEmptyListErrorView(tvErrorMsg, true, message)
                    } else {
                        showErrorMessageView(message, true)
                    }
                }
            }
        }
    }

    fun clearList() {
        followingUsersList!!.clear()
        adapter?.notifyDataSetChanged()
        // Only listSize is reset here; currentPage and totalSize keep their values unless the
        // caller resets them, as refreshContent does.
        updatePagination(totalSize = null, currentPage = null, listSize = followingUsersList!!.size)
    }

    fun updatePagination(currentPage: Int?, totalSize: Int?, listSize: Int?) {
        // A null argument leaves that field unchanged, so callers can update one value at a time.
        if (currentPage != null) {
            paginationInfo.currentPage = currentPage
        }
        if (totalSize != null) {
            paginationInfo.totalSize = totalSize
        }
        if (listSize != null) {
            paginationInfo.listSize = listSize
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setUpToolbarWithTitle(toolbar, toolbar.findViewById<TextView>(R.id.tvTitle), true, getString(R.string.rsvp))
        toolbar.setNavigationOnClickListener {
            goBack()
        }
        // An event already set on the fragment is kept; otherwise it is read from the "eventModel"
        // argument, which must exist or the !! throws.
        if (event == null) {
            event = arguments!!.getSerializable("eventModel") as EventModel?
        }
        // The list is created before the adapter because the adapter is given this same instance.
        followingUsersList = ArrayList()
        setUpSwipeRefreshLayout(swipeRefresh)
        adapter = EventMemberAdapter(baseActivity, followingUsersList!!, this)
        layoutManager = LinearLayoutManager(baseActivity, RecyclerView.VERTICAL, false)
        rvEventMembers.layoutManager = layoutManager
        rvEventMembers.setAdapter(adapter)
        rvEventMembers.addOnScrollListener(scrollListener)
        swipeRefresh.setOnRefreshListener(refreshListener)
        enableDisableViews(
            status = true,
            enableDisableType = EnableDisableType.ALL,
            message = null,
            swipeRefresh = swipeRefresh,
            layoutLoadMore = loadMore,
            progressView = layoutProgress
        )
        // Starts at page 0 so the first fetchMembers call requests page 1.
        updatePagination(currentPage = 0, totalSize = 0, listSize = followingUsersList!!.size)
        showHideEmptyListErrorView(tvErrorMsg, false, null)
        fetchMembers(EnableDisableType.PROGRESS_BAR)
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "FETCH_EVENT_JOINED_USERS" -> {
                // Undoes the increment made in fetchMembers so a retry asks for the same page.
                paginationInfo.currentPage--
                showError(message)
            }
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "FETCH_EVENT_JOINED_USERS" -> {
                if (isActive) {
                    // The raw data is parsed into a paged response of users; a result that does
                    // not parse is treated like a failure.
                    val members = GsonHelper.convertJsonStringToJavaObject(
                        data,
                        object : TypeToken<PaginatedResponse<UserInfoModel>>() {}.type
                    ) as PaginatedResponse<UserInfoModel>?
                    isUserListLoading = false
                    if (members != null) {
                        // The total is stored now, off the UI thread, while the rows are handed to
                        // MembersResponseRunnable on the UI thread.
                        updatePagination(currentPage = null, totalSize = members.total, listSize = null)
                        if (isActive) {
                            activity?.runOnUiThread(
                                MembersResponseRunnable(this, members)
                            )
                        }
                    } else {
                        // A null parse result rolls the page back like an API failure.
                        paginationInfo.currentPage--
                        showError(getString(R.string.error_occurred))
                    }
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_event_member, container, false)
    }

    /**
     * Only delegates to the base implementation.
     */
    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    override fun onDestroy() {
        // The list is cleared while the adapter still exists, so its notify call reaches the
        // adapter before it is released and set to null.
        clearList()
        adapter?.destroyObjects()
        adapter = null
        super.onDestroy()
    }

    override fun onRecyclerViewItemClick(
        itemClickType: ItemClickType,
        model: Any?,
        position: Int,
        view: View
    ) {
        when (itemClickType) {
            ItemClickType.SHOW_USER_PROFILE -> {
                // For this click type the model is cast to UserInfoModel; any other type would
                // throw here.
                val userModel = model as UserInfoModel
                // Tapping the signed-in user's own entry does nothing; any other user opens the
                // other-profile screen through the listener.
                if (userModel.id != SharedPreferencesHelper.getUserId()) {
                    val loadFragmentModel = LoadFragmentModel(HomeFragmentType.OTHER_PROFILE_FRAGMENT).apply {
                        userInfoModel = userModel
                    }
                    listener.onLoadFragment(loadFragmentModel)
                }
            }
            else -> LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
        }
    }

}
