/*
 * Shows a paginated, searchable list of the users who follow, or are followed by, the user whose
 * id is in the arguments. From this list the viewer can follow, unfollow or open another user's
 * profile. onActivityCreated wires up the RecyclerView, search box and swipe refresh, then
 * fetchUsersFollowList requests one page at a time. Results come back through onApiSuccess and
 * onApiFailure, which match on request-code strings. usersList backs the adapter, paginatedInfo
 * tracks page, total and size, and isListLoading stops overlapping page loads. The list request
 * code carries searchQuery, so responses for an older query match neither branch. Typed text is
 * debounced by searchTimer before performSearch resets everything and reloads from the first page.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.R
import com.welraro.zaplife.adapter.UserFollowAdapter
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.HomeFragmentListener
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.listener.UserFollowFragmentListener
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.request.FollowUnfollowUserModel
import com.welraro.zaplife.model.api.response.UserInfoModel

import kotlinx.android.synthetic.main.fragment_user_follow_list.*

class UserFollowListFragment(
        private val homeFragmentListener: HomeFragmentListener,
        private val userFollowFragmentListener: UserFollowFragmentListener
) : BaseFragment(), RecyclerViewItemListener {
    private var followAdapter: UserFollowAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    // Set to true just before a load-more request and cleared when it succeeds or fails; while it
    // is true, the scroll listener makes no further checks.
    private var isListLoading = false
    private var usersList = ArrayList<UserInfoModel>()
    // currentPage is the last page requested: it is raised before each request and lowered again
    // when that request fails.
    private val paginatedInfo = PaginatedInfoModel()


    // The query applied to the list, which is also appended to the list request code.
    private var searchQuery = ""
    // The latest text typed into the search box, which is applied only once typing pauses.
    private var pendingQuery = ""
    // This is a single 500 ms countdown; onQueryTextChange restarts it on every change, so a
    // search runs only once the text has stayed the same for half a second.
    var searchTimer: CountDownTimer = object : CountDownTimer(500L, 100L) {

        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            // Empty text runs straight away to clear the filter, while non-empty text shorter than
            // the minimum is ignored; with a minimum of 3, "ab" does nothing, but "" and "abc"
            // both search.
            if (pendingQuery.length == 0 || pendingQuery.length >= resources.getInteger(R.integer.search_length_min)) {
                performSearch(pendingQuery)
            }
        }
    }


    private val refreshListener = SwipeRefreshLayout.OnRefreshListener {
        LogHelper.debug(TAG, "refreshContent")

        // Clear previous list

        cancelAllPendingApiCalls()

        clearUsersList()
        // Setting the page back to 0 means the following fetch raises it to 1 and asks for the
        // first page again.
        updatePaginationInfo(currentPage = 0, totalSize = 0, listSize = null)
        showHideEmptyListErrorView(tvErrorMsg, false, null)

        // Cleared so that scrolling can trigger page loads again once the fresh first page has
        // arrived.
        isListLoading = false
        // For an unfiltered list, the count shown elsewhere is zeroed until the reloaded total arrives.
        if (searchQuery.isBlank()) userFollowFragmentListener.onUpdateUserFollowCount(isFollowersList(), 0)
        fetchUsersFollowList(EnableDisableType.SWIPE_REFRESH)
    }

    // Shows a blocking loading dialog and sends the follow flag for this user's id; the reply is
    // handled by the "FETCH_FOLLOW_UNFOLLOW_USER" branches of onApiSuccess and onApiFailure.
    private fun followOrUnfollowUser(follow: Boolean, userInfoModel: UserInfoModel) {
        if (isInternetConnected(true)) {
            enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null,
                    null, null)
            val mRequestModel = FollowUnfollowUserModel(follow = follow)
            addToApiRequestCodesList("FETCH_FOLLOW_UNFOLLOW_USER")


            if (baseActivity == null) {
                showFollowError(getString(R.string.error_occurred_please_try_again))
                return
            }

            ApiHelper.hitApiToFollowUnfollowUser(baseActivity!!, "FETCH_FOLLOW_UNFOLLOW_USER",
                    mRequestModel, userInfoModel.id, this)
        } else {
            showFollowError(getString(R.string.no_internet_connection))
        }
    }


    private fun fetchUsersFollowList(enableDisableType: EnableDisableType) {
        if (isInternetConnected(true)) {
            enableDisableViews(
                    false, enableDisableType, null,
                    swipeRefresh,
                    loadMore,
                    layoutProgress)
            // The page is counted before the request, so starting from 0 the first request asks
            // for page 1.
            paginatedInfo.currentPage++
            addToApiRequestCodesList("FETCH_USERS_FOLLOW_LIST")

            if (baseActivity == null) {
                // Takes back the increment, because no request was sent.
                paginatedInfo.currentPage--
                showFetchUsersError(getString(R.string.error_occurred_please_try_again))
                return
            }

            // The code sent is "FETCH_USERS_FOLLOW_LIST" plus the current query, and the callbacks
            // compare against the same concatenation to recognise the reply.
            ApiHelper.hitApiToFetchUsersFollowListing(baseActivity!!, "FETCH_USERS_FOLLOW_LIST" + searchQuery,
                    arguments!!.getString("userId")!!, paginatedInfo.currentPage, AppHelper.pageSizeListVerticalSmall, isFollowersList(), searchQuery,
                    this)
        } else {
            showFetchUsersError(getString(R.string.no_internet_connection))
        }
    }

    private fun isFollowersList(): Boolean {
        // Missing arguments throw here; a missing flag reads as false.
        return arguments!!.getBoolean("isFollowers", false)
    }

    // The fragment is checked both before posting and inside the posted block, because it can be
    // detached in between.
    private fun showFetchUsersError(errorMessage: String?) {
        if (activity == null || !isAdded) return
        isListLoading = false
        activity?.runOnUiThread {
            if (activity == null || !isAdded) return@runOnUiThread
            enableDisableViews(true, EnableDisableType.ALL, null, swipeRefresh,
                    loadMore, layoutProgress)
            isListLoading = false

            // When nothing is loaded, the error replaces the list area; otherwise the loaded rows
            // stay and only a message is shown.
            if (usersList.isEmpty()) showHideEmptyListErrorView(tvErrorMsg, true, errorMessage)
            else showErrorMessageView(errorMessage, true)
        }
    }

    // Unlike the list error, this leaves the list and pagination untouched and only re-enables the
    // views disabled by the loading dialog.
    private fun showFollowError(errorMessage: String?) {
        if (!isActive) return
        activity?.runOnUiThread {
            if (!isActive) return@runOnUiThread
            enableDisableViews(true, EnableDisableType.ALL, null, null,
                    null, null)

            showErrorMessageView(errorMessage, true)
        }
    }

    override fun enableDisableViews(status: Boolean, enableDisableType: EnableDisableType?, message: String?, swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?, progressView: View?) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)

    }

    private fun clearUsersList() {
        usersList.clear()
        followAdapter?.notifyDataSetChanged()
        // Keeps listSize at 0 to match the now empty list.
        updatePaginationInfo(currentPage = null, totalSize = null, listSize = usersList.size)
    }

    // A null argument leaves that field as it is, so updatePaginationInfo(0, 0, null) resets page
    // and total but keeps listSize.
    private fun updatePaginationInfo(currentPage: Int?, totalSize: Int?, listSize: Int?){
        currentPage?.let { paginatedInfo.currentPage = it }
        totalSize?.let { paginatedInfo.totalSize = it }
        listSize?.let { paginatedInfo.listSize = it }
    }

    // Appends a fetched page to the list and empties the passed list
    private fun addDataToList(list: ArrayList<UserInfoModel>) {
        // The old size is taken before addAll, so with 20 rows plus 10 new ones the adapter is
        // told about rows 20 to 29.
        val startPosition = usersList.size
        usersList.addAll(list)
        followAdapter?.notifyItemRangeInserted(startPosition, list.size)
        // Callers pass a copy (see onApiSuccess), so clearing it does not touch the parsed
        // response.
        list.clear()
        updatePaginationInfo(currentPage = null, totalSize = null, listSize = usersList.size)
    }

    // Loads the next page if needed, otherwise shows the empty message when asked to
    private fun checkAndLoadMoreData(dy: Int, showEmptyMessage: Boolean) {
        // Whether another page is due is left to AppHelper.shouldLoadMore, given the pagination
        // info, scroll delta, layout manager and loading flag.
        if (AppHelper.shouldLoadMore(paginatedInfo, null, dy, layoutManager!!, isListLoading, false)) {
            // Raised before the request so that further scroll events cannot start a second one.
            isListLoading = true
            fetchUsersFollowList(EnableDisableType.LOAD_MORE)
        } else if (showEmptyMessage && usersList.isEmpty()) {
            // Only a caller reacting to a finished load asks for this, so scrolling alone never
            // shows the empty message.
            showHideEmptyListErrorView(tvErrorMsg, true, getString(R.string.empty_list_followers))
        }
    }

    // Replaces the user with the same id by the updated model
    private fun updateLatestUserInfoModel(userInfoModel: UserInfoModel) {
        if (usersList.isNullOrEmpty()) return
        val index = usersList.indexOfFirst { it.id == userInfoModel.id }
        // indexOfFirst gives -1 when the user is not in the loaded pages, and then nothing
        // changes.
        if (index > -1) {
            usersList[index] = userInfoModel
            followAdapter?.notifyItemChanged(index)
        }
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        setUpSearchView(searchView, false)
        setUpSwipeRefreshLayout(swipeRefresh)

        // The adapter holds the same usersList instance, so the in-place changes made elsewhere
        // followed by notify calls are what update the rows.
        followAdapter = UserFollowAdapter(baseActivity, usersList, this)
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        rvUsers.layoutManager = layoutManager

        rvUsers.adapter = followAdapter
        rvUsers.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Skipped while a page is loading, so only one load-more request is outstanding at
                // a time.
                if (!isListLoading) checkAndLoadMoreData(dy, false)
            }
        })

        searchView.setOnQueryTextListener(searchQueryListener)
        swipeRefresh.setOnRefreshListener(refreshListener)

        enableDisableViews(true, EnableDisableType.ALL, null, swipeRefresh, loadMore, layoutProgress)
        // Page 0 here makes the first fetch ask for page 1.
        updatePaginationInfo(currentPage = 0, totalSize = 0, listSize = usersList.size)
        showHideEmptyListErrorView(tvErrorMsg, false, null)
        fetchUsersFollowList(EnableDisableType.PROGRESS_BAR)
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        if (requestCode == "FETCH_USERS_FOLLOW_LIST" + searchQuery) {
            // The page was counted before the request, so it is taken back to be asked for again.
            paginatedInfo.currentPage--
            showFetchUsersError(message)
        } else if (requestCode == "FETCH_FOLLOW_UNFOLLOW_USER") {
            // Only re-enables the views and shows the message; no row is changed.
            showFollowError(message)
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        if (requestCode == "FETCH_USERS_FOLLOW_LIST" + searchQuery) {
            if (!isActive) return

            // The anonymous TypeToken keeps the generic element type so Gson can build
            // PaginatedResponse<UserInfoModel>.
            var type = object : TypeToken<PaginatedResponse<UserInfoModel>>() {
            }.type
            val response = GsonHelper.convertJsonStringToJavaObject<PaginatedResponse<UserInfoModel>>(data, type)
            isListLoading = false

            if (response == null) {
                // An unreadable reply counts as a failure, so the page is taken back for a retry.
                paginatedInfo.currentPage--
                showFetchUsersError(getString(R.string.error_occurred))
                return
            }

            // Only the total is stored here; listSize follows once rows are added.
            updatePaginationInfo(currentPage = null, totalSize = response.total, listSize = null)
            // The follow count shown elsewhere is pushed only for the unfiltered list, because a
            // search total covers matching users only.
            if (searchQuery.isBlank()) userFollowFragmentListener.onUpdateUserFollowCount(
                    isFollowersList(), // Boolean (isFollowersList)
                    response.total)

            if (!isActive) return
            activity?.runOnUiThread {
                enableDisableViews(true, EnableDisableType.ALL, null, swipeRefresh,
                        loadMore, layoutProgress)
                // Builds a fresh list from the response (empty when data is null), which
                // addDataToList then clears.
                addDataToList(ArrayList(response.data ?: listOf()))
                // Checks again with no scroll delta, so a further page can be requested without
                // the user scrolling; if none is requested and the list is still empty, the empty
                // message appears.
                checkAndLoadMoreData(0, true)
            }
        } else if (requestCode == "FETCH_FOLLOW_UNFOLLOW_USER") {

            if (!isActive) return

            // The reply is the updated user, which takes the place of its row.
            val userInfoModel = GsonHelper.convertJsonStringToJavaObject(data, UserInfoModel::class.java)

            if (userInfoModel == null) {
                showFollowError(getString(R.string.error_occurred))
                return
            }

            if (!isActive) return
            activity?.runOnUiThread {

                updateLatestUserInfoModel(userInfoModel)

                enableDisableViews(true, EnableDisableType.ALL, null, null,
                        null, null)
            }
        }
    }

    // Setting OnQueryTextListener on search
    private val searchQueryListener = object : SearchView.OnQueryTextListener {

        override fun onQueryTextChange(s: String): Boolean {
            LogHelper.error(TAG, "onQueryTextChange: s- $s")

            /* Check if new text is same as old text, replace search keyword */

            if (pendingQuery != s) {
                pendingQuery = s
                // Reset the timer
                searchTimer.cancel()
                searchTimer.start()
            }

            // Returning false leaves the SearchView's default handling in place.
            return false
        }

        override fun onQueryTextSubmit(query: String): Boolean {
            LogHelper.error(TAG, "onQueryTextSubmit: query- $query")

            // Submitting only hides the keyboard; the search itself still waits for the timer.
            searchView?.clearFocus()
            return false
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_user_follow_list, container, false)

    override fun onDestroyView() {
        // Cancelled first so that onFinish cannot call performSearch on views that are being
        // destroyed.
        searchTimer.cancel()
        clearUsersList()
        followAdapter?.destroyObjects()
        followAdapter = null
        super.onDestroyView()
    }

    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, model: Any?) {
        when (dialogEventType) {
            // Only the positive button is handled here; every other event goes to the base class.
            DialogEventType.POSITIVE -> onDialogPositiveEvent(requestCode, model)

            else -> super.onDialogEventListener(dialogEventType, requestCode, model)
        }
    }

    override fun onDialogPositiveEvent(requestCode: Int, model: Any?) {
        LogHelper.error(TAG, "onDialogPositiveEvent: requestCode- $requestCode")

        // The UNFOLLOW dialog carries the UserInfoModel passed as its data when the row was
        // clicked.
        if (requestCode == DialogConst.REQUEST_CODE.UNFOLLOW) followOrUnfollowUser(false, model as UserInfoModel)
        else super.onDialogPositiveEvent(requestCode, model)
    }

    // Resets the list like a refresh, without cancelling pending calls; because the request code
    // now carries the new query, replies for the old query no longer match.
    internal fun performSearch(query: String) {
        /* Set new search keyword */
        searchQuery = query

        clearUsersList()
        updatePaginationInfo(currentPage = 0, totalSize = 0, listSize = null)
        showHideEmptyListErrorView(tvErrorMsg, false, null)

        isListLoading = false
        fetchUsersFollowList(EnableDisableType.PROGRESS_BAR)
    }

    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        when (itemClickType) {
            // Following happens at once, whereas unfollowing first asks for confirmation through
            // the dialog below.
            ItemClickType.FOLLOW -> followOrUnfollowUser(true, model as UserInfoModel)
            ItemClickType.FOLLOWING -> DialogHelper.showPositiveNegativeAlertDialog(baseActivity,
                    DialogConst.REQUEST_CODE.UNFOLLOW,
                    title = null,
                    message = getString(R.string.dialog_body_unfollow),
                    positiveButtonText = getString(R.string.yes),
                    negativeButtonText = getString(R.string.no),
                    listener = this,
                    data = model as UserInfoModel)
            ItemClickType.SHOW_USER_PROFILE -> {
                model as UserInfoModel
                // Clicking the viewer's own row opens nothing.
                if (model.id != SharedPreferencesHelper.userId) {
                    homeFragmentListener.onLoadFragment(LoadFragmentModel(HomeFragmentType.OTHER_PROFILE_FRAGMENT).apply {
                        userInfoModel = model
                    })
                }
            }
            else -> LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
        }
    }
}
