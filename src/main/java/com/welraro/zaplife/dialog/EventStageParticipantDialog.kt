/*
 * Shows a full-screen, non-cancelable list of an event's live users and lets the host put one on
 * stage through the DialogListener. Users are fetched page by page under the request code
 * "FETCH_EVENT_LIVE_USERS". The first load, swipe refresh and each debounced search all clear the
 * list, reset paging to page 0 and fetch again. Scrolling fetches further pages. onApiSuccess and
 * onApiFailure finish each request: they either append the page to usersList, an ArrayList the
 * adapter also holds, or undo the page step and show an error. pageInfo and isUserListLoading
 * together decide whether another page may be requested.
 */
package com.welraro.zaplife.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.adapter.EventStageParticipantAdapter
import com.welraro.zaplife.dialog.base.BaseDialog
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.ApiListener
import com.welraro.zaplife.listener.DialogListener
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.ProfileModel
import com.welraro.zaplife.model.api.response.UserInfoModel

class EventStageParticipantDialog(
    baseActivity: BaseActivity, var requestCode: Int, var eventId: String, var listener: DialogListener
) : BaseDialog(baseActivity, R.style.DialogBottomStyle), RecyclerViewItemListener, ApiListener {
    /**
     * The same instance is handed to the adapter in onCreate, so it is only changed in place and
     * then followed by an adapter notify call; it stays null until onCreate runs.
     */
    private var usersList: ArrayList<ProfileModel>? = null
    private var adapter: EventStageParticipantAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set true only before a load-more fetch and cleared when any fetch ends, so scrolling cannot
     * start a second page request while one is running.
     */
    private var isUserListLoading = false
    private lateinit var activity: BaseActivity
    private val pageInfo: PaginatedInfoModel = PaginatedInfoModel()
    /**
     * The query actually sent to the API, reused by every later page request so load-more pages
     * keep the same filter; pendingQuery is only the latest typed text that has not been searched
     * yet.
     */
    private var searchQuery: String = ""
    private var pendingQuery: String = ""

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            checkAndLoadMoreSelectUsersData(dy, false)
        }
    }

    private val refreshListener: SwipeRefreshLayout.OnRefreshListener = SwipeRefreshLayout.OnRefreshListener {
        LogHelper.debug(TAG, "refreshContent")
        // Any request still in flight is cancelled first, so a late page from the old listing
        // cannot be appended to the refreshed list.
        activity.cancelAllSpecificPendingApiCalls("FETCH_EVENT_LIVE_USERS")
        clearUsers()
        updatePaging(0, 0, null)
        activity.showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
        isUserListLoading = false
        fetchUsers(EnableDisableType.SWIPE_REFRESH)
    }

    private val searchQueryListener: SearchView.OnQueryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(s: String): Boolean {
            LogHelper.debug(TAG, "onQueryTextChange: s- $s")
            // Text that matches the pending query leaves the running timer alone; any other change
            // restarts the 500 ms wait, so only the last edit in a burst triggers a search.
            if (pendingQuery != s) {
                pendingQuery = s
                searchTimer.cancel()
                searchTimer.start()
            }
            return false
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            LogHelper.debug(TAG, "onQueryTextSubmit: query- $query")
            // Submitting only drops focus; the search itself still comes from the debounce timer.
            findViewById<SearchView?>(R.id.searchView)?.clearFocus()
            return false
        }
    }

    // Debounces typing: the search runs once input settles, if the query is empty or long enough
    var searchTimer: CountDownTimer = object : CountDownTimer(500, 100) {
        override fun onTick(millisUntilFinished: Long) {}
        override fun onFinish() {
            // An empty query is always searched so clearing the box reloads the full list; shorter
            // non-empty text below the search_length_min resource is ignored.
            if (pendingQuery.isEmpty() || pendingQuery.length >= activity.resources.getInteger(R.integer.search_length_min)) {
                performSearch(pendingQuery)
            }
        }
    }

    private val clickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            // Clicks go through only when AppHelper.shouldProceedClick allows it.
            if (AppHelper.shouldProceedClick()) {
                when (view.id) {
                    R.id.ivClose -> {
                        if (findViewById<SearchView>(R.id.searchView).hasFocus()) {
                            findViewById<SearchView?>(R.id.searchView)?.clearFocus()
                        }
                        dismiss()
                    }

                    R.id.ivPutOnStage -> {
                        if (findViewById<SearchView>(R.id.searchView).hasFocus()) {
                            findViewById<SearchView?>(R.id.searchView)?.clearFocus()
                        }
                        dismiss()
                        // The listener is called after dismiss and gets no user, unlike the
                        // ON_STAGE row click.
                        listener.onDialogEventListener(DialogEventType.SELECT_FOR_STAGE, requestCode, null)
                    }

                    else -> {}
                }
            }
        }
    }

    /**
     * Appends a page and notifies only the new range: with 20 users shown and 10 received, items
     * 20 to 29 are inserted and listSize becomes 30. The incoming list is a temporary copy and is
     * emptied afterwards.
     */
    private fun addDataToList(list: ArrayList<ProfileModel>) {
        val startPosition = usersList!!.size
        usersList?.addAll(list)
        adapter?.notifyItemRangeInserted(startPosition, list.size)
        list.clear()
        updatePaging(null, null, usersList!!.size)
    }

    private fun checkAndLoadMoreSelectUsersData(dy: Int, showEmptyError: Boolean) {
        // dy is 0 when called after a page arrives, so a page too short to fill the screen can
        // chain straight into the next page; on that call only, an empty list shows the
        // empty-users message.
        if (AppHelper.shouldLoadMore(pageInfo, null, dy, layoutManager!!, isUserListLoading, false)) {
            isUserListLoading = true
            fetchUsers(EnableDisableType.LOAD_MORE)
        } else if (showEmptyError && usersList.isNullOrEmpty()) {
            activity.showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), true, activity.getString(R.string.empty_list_users))
        }
    }

    private fun fetchUsers(enableDisableType: EnableDisableType) {
        // With no connection nothing is requested and the page number is not raised, so paging
        // needs no rollback.
        if (activity.isInternetConnected(true)) {
            activity.enableDisableViews(
                false, enableDisableType, null,
                findViewById(R.id.swipeRefresh), findViewById(R.id.loadMore),
                findViewById(R.id.layoutProgress)
            )
            // The page number is raised before the request, so after a reset to 0 the first
            // request asks for page 1. On failure it is lowered again.
            pageInfo.currentPage++
            activity.addToApiRequestCodesList("FETCH_EVENT_LIVE_USERS")
            ApiHelper.hitApiToFetchEventLiveUsers(
                context, "FETCH_EVENT_LIVE_USERS", pageInfo.currentPage,
                AppHelper.pageSizeListVerticalSmall, searchQuery, eventId, this
            )
        } else {
            showFetchError(activity.getString(R.string.no_internet_connection))
        }
    }

    private fun showFetchError(message: String?) {
        // The activity is checked again inside runOnUiThread because it may stop being active
        // before the queued block runs.
        if (activity.isActive()) {
            isUserListLoading = false
            activity.runOnUiThread {
                if (activity.isActive()) {
                    activity.enableDisableViews(
                        true, EnableDisableType.ALL, null, findViewById(R.id.swipeRefresh),
                        findViewById(R.id.loadMore), findViewById(R.id.layoutProgress)
                    )
                    isUserListLoading = false
                    // The full-area error replaces an empty list; when users are already shown, a
                    // separate error message is used so they stay visible.
                    if (usersList!!.isEmpty()) {
                        activity.showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), true, message)
                    } else {
                        activity.showErrorMessageView(message, true)
                    }
                }
            }
        }
    }


    /**
     * Also sets listSize to 0 so the paging check sees an empty list.
     */
    private fun clearUsers() {
        usersList?.clear()
        adapter?.notifyDataSetChanged()
        updatePaging(null, null, usersList!!.size)
    }

    /**
     * A null argument leaves that field unchanged, so callers can update just one or two of the
     * values.
     */
    private fun updatePaging(currentPage: Int?, totalSize: Int?, listSize: Int?) {
        if (currentPage != null) {
            pageInfo.currentPage = currentPage
        }
        if (totalSize != null) {
            pageInfo.totalSize = totalSize
        }
        if (listSize != null) {
            pageInfo.listSize = listSize
        }
    }


    override fun onDetachedFromWindow() {
        // Stopping the timer keeps a pending search from firing against a detached dialog.
        searchTimer.cancel()
        clearUsers()
        adapter?.destroyObjects()
        adapter = null
        super.onDetachedFromWindow()
    }

    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        when (itemClickType) {
            ItemClickType.ON_STAGE -> {
                // The model is cast to UserInfoModel, so ON_STAGE items must carry that type.
                val userInfoModel = model as UserInfoModel
                if (findViewById<SearchView>(R.id.searchView).hasFocus()) {
                    findViewById<SearchView?>(R.id.searchView)?.clearFocus()
                }
                dismiss()

                listener.onDialogEventListener(DialogEventType.ON_STAGE, requestCode, userInfoModel)
            }

            else -> {
                LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
            }
        }
    }

    internal fun performSearch(query: String) {
        searchQuery = query
        activity.cancelAllSpecificPendingApiCalls("FETCH_EVENT_LIVE_USERS")
        clearUsers()
        // The list is reset to page 0 with total 0; fetchUsers then raises it to 1.
        updatePaging(0, 0, null)
        activity.showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
        isUserListLoading = false
        fetchUsers(EnableDisableType.PROGRESS_BAR)
    }

    override fun onApiForceLogout(requestCode: String, message: String?) {}

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        LogHelper.debug(TAG, "onApiSuccess: requestCode- $requestCode")
        when (requestCode) {
            "FETCH_EVENT_LIVE_USERS" -> if (activity.isActive()) {
                val response = GsonHelper.convertJsonStringToJavaObject<PaginatedResponse<ProfileModel>?>(
                    data,
                    object : TypeToken<PaginatedResponse<ProfileModel>>() {}.type
                )
                isUserListLoading = false
                if (response != null) {
                    // The server total is stored before the page is appended so the next
                    // shouldLoadMore check sees both values.
                    updatePaging(null, response.total, null)
                    if (activity.isActive()) {
                        activity.runOnUiThread {
                            activity.enableDisableViews(
                                true, EnableDisableType.ALL, null, findViewById(R.id.swipeRefresh),
                                findViewById(R.id.loadMore), findViewById(R.id.layoutProgress)
                            )
                            // A missing data array counts as an empty page; null entries are
                            // dropped before they reach the adapter.
                            addDataToList(ArrayList(response.data?.filterNotNull() ?: listOf()))
                            checkAndLoadMoreSelectUsersData(0, true)
                        }
                    }
                } else {
                    // An unreadable response rolls back the page step taken in fetchUsers, so the
                    // next attempt asks for the same page again.
                    pageInfo.currentPage--
                    showFetchError(activity.getString(R.string.error_occurred))
                }
            }
        }
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        when (requestCode) {
            "FETCH_EVENT_LIVE_USERS" -> {
                // A failed page is rolled back the same way, e.g. page 3 fails, currentPage
                // returns to 2, and the next load-more retries page 3.
                pageInfo.currentPage--
                showFetchError(message)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_event_stage_participant)
        // Back press and outside touches do not close it; ivClose and the selection actions are
        // the only ways to dismiss it.
        setCancelable(false)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.transparentBlack)))

        // The list must exist before fetchUsers and updatePaging run below, since both dereference
        // it with !!.
        usersList = ArrayList()

        if (findViewById<SearchView>(R.id.searchView).hasFocus()) {
            findViewById<SearchView?>(R.id.searchView)?.clearFocus()
        }

        activity.enableDisableViews(
            true, EnableDisableType.ALL, null,
            findViewById(R.id.swipeRefresh), findViewById(R.id.loadMore),
            findViewById(R.id.layoutProgress)
        )

        updatePaging(0, 0, usersList!!.size)
        activity.showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
        // The first fetch starts before the adapter exists; addDataToList calls the adapter
        // null-safely and the adapter is built over this same list.
        fetchUsers(EnableDisableType.PROGRESS_BAR)
        activity.setUpSearchView(findViewById(R.id.searchView), false)
        activity.setUpSwipeRefreshLayout(findViewById(R.id.swipeRefresh))
        adapter = EventStageParticipantAdapter(activity, usersList!!, this)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val rvParticipants = findViewById<RecyclerView>(R.id.rvUsers)
        rvParticipants.layoutManager = layoutManager
        rvParticipants.adapter = adapter
        rvParticipants.addOnScrollListener(scrollListener)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivPutOnStage).setOnClickListener(clickListener)
        findViewById<SearchView?>(R.id.searchView)?.setOnQueryTextListener(searchQueryListener)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(refreshListener)
    }

    init {
        // activity is only read in callbacks and later lifecycle methods, never while earlier
        // properties are being initialised, so assigning it here in the last init block is early
        // enough.
        this.activity = baseActivity
    }

}
