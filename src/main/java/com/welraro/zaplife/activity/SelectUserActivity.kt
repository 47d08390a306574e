/*
 * Shows a paginated, searchable list of users and lets the user select or deselect them, up to a
 * cap passed in the intent, then returns the selection as the activity result. onPostCreate reads
 * the starting selection from intent extras, builds the adapter over shared lists and requests the
 * first page. fetchUsersPage advances the page counter and calls the API; onApiSuccess appends the
 * page and may chain the next load, while failures step the counter back. Typing is debounced by a
 * timer; search and swipe-refresh both cancel pending calls, clear the list and restart from page
 * 1. The tick action returns the selection; back and home cancel.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.adapter.SelectUserAdapter
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.enums.SelectUserType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.notification.NotificationModel

class SelectUserActivity : BaseActivity(), RecyclerViewItemListener {

    /**
     * selectedUsers and selectedUserIds are kept in step by onRecyclerViewItemClick, matched by
     * user id; the adapter receives selectedUserIds to mark selected rows.
     */
    private var selectedUsers: ArrayList<UserInfoModel>? = null
    private var selectedUserIds: ArrayList<String>? = null
    /**
     * The adapter holds this same list instance, so it is only changed in place (addDataToList,
     * resetUserList) and then notified; assigning a new list would leave the adapter showing the
     * old one.
     */
    private var usersList: ArrayList<UserInfoModel>? = null
    private var adapter: SelectUserAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * currentPage is the last page requested, not the last page received: fetchUsersPage
     * increments it before calling the API and failures decrement it.
     */
    private val paginatedInfo = PaginatedInfoModel()
    /**
     * Blocks repeated load-more requests; set only in checkAndLoadMoreSelectUsersData and cleared
     * on success, failure, search and refresh.
     */
    private var isUserListLoading: Boolean = false
    private var searchView: SearchView? = null

    // region Overridden methods
    // -----------------------------------------------------------------------------------------------------
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_user)
        val clRoot = findViewById<ConstraintLayout>(R.id.clRoot)
        updateRootView(clRoot)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // The title depends on the required selectUserType extra; getSelectUserType casts it to a
        // non-null type, so a missing extra throws here.
        val toolbarTitle = when (getSelectUserType()) {
            SelectUserType.SPECIAL_GUESTS -> getString(R.string.select_special_guests)
            SelectUserType.ORGANIZERS -> getString(R.string.select_organizers)
            SelectUserType.HOST_ONES -> getString(R.string.select_host_ones)
            SelectUserType.HOST_TWOS -> getString(R.string.select_host_twos)
            SelectUserType.INVITE_USERS -> getString(R.string.invite_users)
        }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setUpToolbarWithTitle(toolbar, true, toolbarTitle)

        // Both selection lists are required extras; the id list is handed to the adapter below and
        // later edited in place by item clicks.
        selectedUsers = intent.getSerializableExtra("selectedUsers") as ArrayList<UserInfoModel>
        selectedUserIds = intent.getSerializableExtra("selectedUserIds") as ArrayList<String>
        usersList = ArrayList()

        val swipeRefresh = findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        setUpSwipeRefreshLayout(swipeRefresh)

        adapter = SelectUserAdapter(this, usersList!!, selectedUserIds!!, this)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val rvUsers = findViewById<RecyclerView>(R.id.rvUsers)
        rvUsers.layoutManager = layoutManager
        rvUsers.adapter = adapter
        rvUsers.addOnScrollListener(scrollListener)

        // searchView is assigned in onCreateOptionsMenu; if that has not run yet this call does
        // nothing, and onPrepareOptionsMenu attaches the listener again.
        searchView?.setOnQueryTextListener(queryTextListener)
        swipeRefresh.setOnRefreshListener(refreshListener)
        enableDisableViews(true, EnableDisableType.ALL, null, swipeRefresh = findViewById(R.id.swipeRefresh), layoutLoadMore = findViewById(R.id.loadMore), progressView = findViewById(R.id.layoutProgress))
        // Page 0 means nothing loaded yet, so the fetch below requests page 1.
        updatePaginationInfo(currentPage = 0, totalSize = 0, listSize = usersList!!.size)
        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
        fetchUsersPage(EnableDisableType.PROGRESS_BAR)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Leaving by back finishes with a canceled result, so the caller keeps its previous
        // selection.
        finishCurrentActivityForResultCanceled(true)
    }

    override fun onDestroy() {
        // Cancelling the debounce timer first stops a pending onFinish from starting a search
        // after the activity is gone.
        searchTimer.cancel()
        resetUserList()
        adapter?.destroyObjects()
        adapter = null
        super.onDestroy()
    }

    /**
     * Only delegates to the base implementation with the same arguments.
     */
    override fun enableDisableViews(status: Boolean, enableDisableType: EnableDisableType?, message: String?, swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?, progressView: View?) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        // Only the user fetch is handled here; other request codes get just the super call.
        when (requestCode) {
            // Search users
            "FETCH_USERS_SEARCH" -> {
                // The failed page was not loaded, so the next fetch requests it again.
                if (paginatedInfo.currentPage > 0) {
                    paginatedInfo.currentPage = paginatedInfo.currentPage - 1
                }
                showFetchError(message)
            }
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            // Search users
            "FETCH_USERS_SEARCH" -> {
                if (isActive()) {
                    // The response is parsed as a paginated user list; a null result is treated
                    // like a failure below, with the page counter rolled back.
                    val users = GsonHelper.convertJsonStringToJavaObject(data, object : TypeToken<PaginatedResponse<UserInfoModel>>() {}.type) as PaginatedResponse<UserInfoModel>?

                    isUserListLoading = false

                    if (users != null) {
                        // update pagination info
                        updatePaginationInfo(totalSize = users.total)
                        // update records on UI
                        if (isActive()) {
                            // UI work is posted to the main thread, and isActive is checked again
                            // inside because the activity may finish before the runnable runs.
                            runOnUiThread {
                                if (isActive()) {
                                    enableDisableViews(true, EnableDisableType.ALL, null, swipeRefresh = findViewById(R.id.swipeRefresh), layoutLoadMore = findViewById(R.id.loadMore), progressView = findViewById(R.id.layoutProgress))
                                    // A copy is passed because addDataToList clears its argument;
                                    // users.list itself is left intact.
                                    addDataToList(ArrayList(users.list))
                                    // With dy 0 and showEmptyError true, this loads the next page
                                    // at once if shouldLoadMore allows it (for example when the
                                    // rows do not fill the screen); otherwise it shows the empty
                                    // message if no users were loaded.
                                    checkAndLoadMoreSelectUsersData(0, true)
                                }
                            }
                        }
                    } else {
                        // Same rollback as onApiFailure: if page 3 came back unparsable,
                        // currentPage returns to 2 so the next fetch requests page 3 again.
                        if (paginatedInfo.currentPage > 0) {
                            paginatedInfo.currentPage = paginatedInfo.currentPage - 1
                        }
                        showFetchError(getString(R.string.error_occurred))
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_select_user, menu)
        val menuItemSearch = menu.findItem(R.id.actionSearch)
        // Kept in a field so listeners can be attached and focus cleared on submit.
        searchView = menuItemSearch.actionView as SearchView
        setUpSearchView(searchView, true)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        searchView?.setOnQueryTextListener(queryTextListener)
        val itemUpdate = menu.findItem(R.id.actionTick)
        // The tick item uses an action view, so its clicks go to doneClickListener rather than
        // onOptionsItemSelected.
        itemUpdate.actionView.setOnClickListener(doneClickListener)
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When shouldProceedClick returns false, the item is ignored but still reported as handled
        // by returning true.
        if (AppHelper.shouldProceedClick()) {
            when (item.itemId) {
                android.R.id.home -> {
                    finishCurrentActivityForResultCanceled(true)
                }
                else -> return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onNotificationDialogPositiveEvent(notificationModel: NotificationModel?) {
        if (notificationModel != null) {
            LogHelper.debug(TAG, "onNotificationDialogPositiveEvent: id- ${notificationModel.id}, type- ${notificationModel.notificationType}, moduleId- ${notificationModel.moduleId}")
            // A positive notification action does not navigate; the user is only told this screen
            // cannot be left.
            showErrorMessageView(getString(R.string.you_cant_leave_this_screen), false)
        }
    }

    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        when (itemClickType) {
            ItemClickType.SELECT_USER -> {
                val userModel = model as UserInfoModel
                // Tapping toggles: an id already in selectedUserIds is removed from both lists,
                // otherwise the user is added if the cap allows.
                if (selectedUserIds!!.contains(userModel.id)) {
                    // Remove from the selected data set, if already exists
                    selectedUserIds?.remove(userModel.id)
                    // indexOfFirst returns -1 when the user is missing from selectedUsers, which
                    // the check below skips.
                    val indexOfItem = selectedUsers?.indexOfFirst { it.id == userModel.id }
                    if (indexOfItem != null && indexOfItem >= 0) {
                        selectedUsers?.removeAt(indexOfItem)
                    }
                    // update the UI
                    adapter?.notifyItemChanged(position)
                } else {
                    // Add to data set, if it is not already added
                    if (selectedUsers!!.size < getMaxSelection()) {
                        // The cap is checked against selectedUsers.size; with the default
                        // maxSelection of 1 and one user selected, tapping another user shows the
                        // error until the first is deselected.
                        selectedUserIds?.add(userModel.id)
                        selectedUsers?.add(userModel)
                        // update the UI
                        adapter?.notifyItemChanged(position)
                    } else {
                        // Picks the plural or singular message for the cap, e.g. a cap of 3 uses
                        // format_max_users and a cap of 1 uses format_max_user.
                        val message = if (getMaxSelection() > 1) {
                            String.format(getString(R.string.format_max_users), getMaxSelection())
                        } else {
                            String.format(getString(R.string.format_max_user), getMaxSelection())
                        }
                        showErrorMessageView(message, false)
                    }
                }
            }
            else -> {
                LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
            }
        }
    }
    // endregion


    // region Listeners
    // -----------------------------------------------------------------------------------------------------
    /**
     * Scroll listener for the users list
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Scrolling never shows the empty error; only a completed page load does.
            checkAndLoadMoreSelectUsersData(dy, false)
        }
    }

    /**
     * Swipe to refresh listener
     */
    private val refreshListener = SwipeRefreshLayout.OnRefreshListener {
        LogHelper.debug(TAG, "refreshContent")
        // Pending calls are cancelled before the list is cleared so a late response from the old
        // list cannot be appended to the new one; then paging restarts at page 1.
        cancelAllPendingApiCalls()
        resetUserList()
        updatePaginationInfo(currentPage = 0, totalSize = 0)
        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
        isUserListLoading = false
        fetchUsersPage(EnableDisableType.SWIPE_REFRESH)
    }

    /**
     * Query text listener
     */
    private val queryTextListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(s: String): Boolean {
            LogHelper.debug(TAG, "onQueryTextChange: s- $s")
            // Each different text restarts the 500 ms timer, so a search runs only after typing
            // pauses; repeating the same text does not restart it.
            if (pendingQuery != s) {
                pendingQuery = s
                searchTimer.cancel()
                searchTimer.start()
            }
            // Returning false leaves the SearchView's default handling in place.
            return false
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            LogHelper.debug(TAG, "onQueryTextSubmit: query- $query")
            // Submitting does not search directly; the debounce timer started by the text change
            // performs it.
            searchView?.clearFocus()
            return false
        }
    }

    /**
     * searchQuery is the text sent with each fetch; pendingQuery is the latest typed text still
     * waiting for the timer.
     */
    private var searchQuery = ""
    private var pendingQuery = ""
    /**
     * Runs once for 500 ms; the 100 ms ticks are ignored and only onFinish acts.
     */
    var searchTimer: CountDownTimer = object : CountDownTimer(500, 100) {
        override fun onTick(millisUntilFinished: Long) {
            // Nothing to do here
        }

        override fun onFinish() {
            // Perform search only if the query is empty or at least the configured minimum length
            if (pendingQuery.isEmpty() || pendingQuery.length >= resources.getInteger(R.integer.search_length_min)) {
                // If the minimum were 3, "ab" would be skipped, "abc" would search and "" would
                // reload the unfiltered list.
                performSearch(pendingQuery)
            }
        }
    }

    internal fun performSearch(query: String) {
        // Must be set before fetchUsersPage, which reads searchQuery when building the request.
        searchQuery = query
        cancelAllPendingApiCalls()
        resetUserList()
        updatePaginationInfo(currentPage = 0, totalSize = 0)
        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
        isUserListLoading = false
        fetchUsersPage(EnableDisableType.PROGRESS_BAR)
    }

    /**
     * Done click listener
     */
    private val doneClickListener = View.OnClickListener {
        if (AppHelper.shouldProceedClick()) {
            when (it.id) {
                R.id.actionTick -> {
                    val resultIntent = Intent().apply {
                        putExtra("selectUserType", getSelectUserType())
                        // The caller's position extra is echoed back only when it was supplied, so
                        // the caller can tell which entry the selection belongs to.
                        putExtra("position", if (intent.hasExtra("position")) intent.getIntExtra("position", 0) else null)
                        putExtra("selectedUsers", selectedUsers)
                        putExtra("selectedUserIds", selectedUserIds)
                    }
                    finishCurrentActivityForResultOk(resultIntent, true)
                }
            }
        }
    }
    // endregion


    // region Init
    // -----------------------------------------------------------------------------------------------------
    /**
     * Fetch users via API
     */
    private fun fetchUsersPage(enableDisableType: EnableDisableType?) {
        // Without a connection no page is requested and the counter is not advanced; only the
        // error is shown.
        if (isInternetConnected(true)) {
            // ui
            enableDisableViews(false, enableDisableType, null, swipeRefresh = findViewById(R.id.swipeRefresh), layoutLoadMore = findViewById(R.id.loadMore), progressView = findViewById(R.id.layoutProgress))
            // update pagination
            paginatedInfo.currentPage = paginatedInfo.currentPage + 1
            // track the request code
            addToApiRequestCodesList("FETCH_USERS_SEARCH")
            // hit API
            ApiHelper.hitApiToFetchUsers(this, "FETCH_USERS_SEARCH", paginatedInfo.currentPage, AppHelper.getPageSizeListVerticalSmall(), searchQuery, intent.getSerializableExtra("excludeUserIds") as ArrayList<String>?, null, this)
        } else {
            showFetchError(getString(R.string.no_internet_connection))
        }
    }

    /**
     * Load the next page if needed, otherwise optionally show the empty list error
     */
    private fun checkAndLoadMoreSelectUsersData(dy: Int, showEmptyError: Boolean) {
        // shouldLoadMore decides from the pagination counts, scroll delta, layout position and
        // loading flag; the flag is set before fetching so further scroll events do not queue the
        // same page.
        if (AppHelper.shouldLoadMore(paginatedInfo, null, dy, layoutManager!!, isUserListLoading, false)) {
            isUserListLoading = true
            fetchUsersPage(EnableDisableType.LOAD_MORE)
        } else if (showEmptyError) {
            // check and show list empty error
            if (usersList.isNullOrEmpty()) {
                showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), true, getString(R.string.empty_list_users))
            }
        }
    }

    /**
     * Update pagination #s
     */
    private fun updatePaginationInfo(currentPage: Int? = null, totalSize: Int? = null, listSize: Int? = null) {
        // Only non-null arguments are applied, so callers can update one field while leaving the
        // others as they are.
        currentPage?.let { paginatedInfo.currentPage = currentPage }
        totalSize?.let { paginatedInfo.totalSize = totalSize }
        listSize?.let { paginatedInfo.listSize = listSize }
    }
    // endregion


    // region Helper methods
    // -----------------------------------------------------------------------------------------------------
    /**
     * Show fetch error UI (Refresh/EmptyListError)
     */
    private fun showFetchError(message: String?) {
        if (isActive()) {
            // The loading flag is cleared both at once and on the UI thread, so scroll checks are
            // unblocked even before the runnable runs.
            isUserListLoading = false
            runOnUiThread {
                if (isActive()) {
                    enableDisableViews(true, EnableDisableType.ALL, null, swipeRefresh = findViewById(R.id.swipeRefresh), layoutLoadMore = findViewById(R.id.loadMore), progressView = findViewById(R.id.layoutProgress))
                    isUserListLoading = false
                    // With nothing loaded, the full empty-list view shows the message; otherwise a
                    // transient message is shown and the loaded rows stay visible.
                    if (usersList!!.isEmpty()) {
                        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), true, message)
                    } else {
                        showErrorMessageView(message, true)
                    }
                }
            }
        }
    }

    /**
     * Append fetched users to the list and empty the given list
     */
    private fun addDataToList(list: ArrayList<UserInfoModel>) {
        // With 20 rows and 10 new users, startPosition is 20 and the adapter is told 10 rows were
        // inserted at 20.
        val startPosition = usersList!!.size
        usersList?.addAll(list)
        adapter?.notifyItemRangeInserted(startPosition, usersList!!.size - startPosition)
        // Clears the caller's list after copying it in; callers pass a throwaway copy.
        list.clear()
        updatePaginationInfo(listSize = usersList!!.size)
    }

    private fun resetUserList() {
        // Cleared in place because the adapter shares this list; listSize drops to 0 to match.
        usersList!!.clear()
        adapter?.notifyDataSetChanged()
        updatePaginationInfo(listSize = usersList!!.size)
    }

    /**
     * Defaults to 1 when the caller passes no cap.
     */
    private fun getMaxSelection() = intent.getIntExtra("maxSelection", 1)

    private fun getSelectUserType() = intent.getSerializableExtra("selectUserType") as SelectUserType
    // endregion
}
