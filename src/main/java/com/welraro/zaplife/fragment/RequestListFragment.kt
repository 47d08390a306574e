/*
 * Shows a paged list of user requests in a RecyclerView and lets the user accept or reject each
 * one. Pages are fetched through ApiHelper with this fragment as the listener. Responses come back
 * to onApiSuccess or onApiFailure and are routed by the string request codes FETCH_USER_REQUESTS
 * and ACCEPT_REJECT_USER_REQUEST. The first load in onActivityCreated, scrolling and swipe refresh
 * all fetch through loadNextPage, which needs loadingType set beforehand. requestsList,
 * paginatedInfo and isRequestListLoading are state shared by these paths, list changes reach the
 * screen through runnables posted to the UI thread, and rejecting asks for confirmation in a
 * dialog while accepting does not.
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
import com.welraro.zaplife.activity.RequestActivity
import com.welraro.zaplife.adapter.RequestAdapter
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.InvitationStatusType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.request.UpdateUserRequestModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.api.response.UserRequestModel
import unnamed.AddRequestRunnable
import unnamed.RefreshListRunnable
import unnamed.RemoveRequestRunnable
import unnamed.ShowFetchedRequestsRunnable

/**
 * Implements RecyclerViewItemListener because the adapter is built with this fragment, so row
 * button clicks arrive at onRecyclerViewItemClick.
 */
class RequestListFragment : BaseFragment(),
        RecyclerViewItemListener {

    // The adapter for recycler view Request list.
    var requestAdapter: RequestAdapter? = null

    // Model: Request info.
    var requestsList: ArrayList<UserRequestModel>? = null

    // The layout manager for recycler view Request list.
    var layoutManager: LinearLayoutManager? = null

    // Paginated: Info.
    val paginatedInfo = PaginatedInfoModel()

    // Scroll: Listener for recycler view.
    val scrollListener = object : RecyclerView.OnScrollListener() {
        // Called for every scroll step with the vertical delta.
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Passes false for shouldCheckEmptyList, so scrolling can start a fetch but never
            // changes the empty-list view.
            super.onScrolled(recyclerView, dx, dy)

            // Load next page if needed.
            checkAndLoadMoreRequestsData(dy, false)
        }
    }

    // Refresh: Listener for swipe refresh layout.
    val refreshListener = object : SwipeRefreshLayout.OnRefreshListener {
        override fun onRefresh() {
            // Runs the full reset in refreshContent, which clears the list and fetches page 1
            // again.
            refreshContent()
        }
    }

    // Loading: Status when data being fetched.
    var isRequestListLoading = false

    // Loading: Type when data being fetched.
    var loadingType: EnableDisableType? = null

    //----------------------------------------------------------------------------------------------
    // USER ACTION METHODS
    //----------------------------------------------------------------------------------------------

    // Function to open home fragment.
    private fun openHomeFragment(model: LoadFragmentModel) {
        // The nullable cast still throws ClassCastException if the host is a non-null activity of
        // another type, so this fragment must be hosted by RequestActivity.
        val activity: RequestActivity? = activity as RequestActivity?
        activity?.callGoToHomeSecondActivity(model)
    }

    /**
     * Sends one accept or reject update for a request; the result arrives in onApiSuccess or
     * onApiFailure under ACCEPT_REJECT_USER_REQUEST.
     */
    private fun acceptOrRejectRequest(requestModel: UserRequestModel, status: InvitationStatusType) {
        // Check internet connection.
        if (!isInternetConnected(true)) {
            // Returns before any view is disabled, so nothing needs to be re-enabled here.
            return
        }

        // Disable views and start dialog loading.
        enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)

        // Model to accept/reject user request.
        val model = UpdateUserRequestModel(requestModel.id, status)

        // Hit the API to accept or reject the user's request.
        addToApiRequestCodesList("ACCEPT_REJECT_USER_REQUEST")

        // Check if activity is null or not.
        if (baseActivity == null) {
            // Views were already disabled above, and showAcceptRejectError re-enables them with
            // the same LOADING_DIALOG type.
            showAcceptRejectError(getString(R.string.error_occurred_please_try_again))
            return
        }

        // The request code string must match the when branches in onApiSuccess and onApiFailure,
        // or the response is ignored by this fragment.
        ApiHelper.hitApiToAcceptRejectUserRequest(baseActivity!!,
                "ACCEPT_REJECT_USER_REQUEST",
                model, this)
    }

    //----------------------------------------------------------------------------------------------
    // API METHODS
    //----------------------------------------------------------------------------------------------

    // Function to load next page.
    fun loadNextPage() {
        // Check internet connection.
        if (!isInternetConnected(true)) {
            // The page counter has not been increased yet, so there is nothing to undo;
            // showFetchError clears isRequestListLoading and re-enables the views.
            showFetchError(getString(R.string.no_internet_connection))
            return
        }

        // loadingType must be set by the caller first, or the !! throws: PROGRESS_BAR for the
        // first load, LOAD_MORE from scrolling, SWIPE_REFRESH from refresh.
        enableDisableViews(false,
                loadingType!!, null, view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh),
                view?.findViewById<View>(R.id.loadMore),
                view?.findViewById<View>(R.id.layoutProgress))

        // Add new page.
        paginatedInfo.currentPage += 1

        // Hit the API to load user requests.
        addToApiRequestCodesList("FETCH_USER_REQUESTS")

        // Check if activity is null or not.
        if (baseActivity == null) {
            // Undoes the increment above so currentPage stays at the last page loaded, for example
            // 2 to 3 and back to 2.
            paginatedInfo.currentPage -= 1
            showFetchError(getString(R.string.error_occurred_please_try_again))
            return
        }

        // Requires the fragment to be created with an arguments bundle; a missing filter key sends
        // null as the filter.
        ApiHelper.hitApiToFetchUserRequests(baseActivity!!,
                "FETCH_USER_REQUESTS",
                paginatedInfo.currentPage,
                AppHelper.getPageSizeListVerticalSmall(),
                arguments!!.getString("filter"), this)
    }

    /**
     * Fail path for accept or reject, callable from a background callback; the work is posted to
     * the UI thread.
     */
    private fun showAcceptRejectError(message: String?) {
        if (!isActive) return

        activity?.runOnUiThread(Runnable {
            // Checked again inside the runnable because the fragment can stop being active between
            // posting and running.
            if (!isActive) {
                return@Runnable
            }

            // Status- views.
            enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)

            // Status- error.
            showErrorMessageView(message, false)
        })
    }

    /**
     * Fail path for page fetches; callers undo their page increment before calling this.
     */
    private fun showFetchError(message: String?) {
        if (!isActive) return

        // Set paginated loading status.
        isRequestListLoading = false

        activity?.runOnUiThread(Runnable {
            if (!isActive) {
                return@Runnable
            }

            // Status- views.
            enableDisableViews(true, EnableDisableType.ALL, null,
                    view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh),
                    view?.findViewById<View>(R.id.loadMore),
                    view?.findViewById<View>(R.id.layoutProgress))

            // Set paginated loading status.
            isRequestListLoading = false

            // Status- Error.
            if (!requestsList!!.isEmpty()) {
                // With items on screen the error is shown as a message; with an empty list the
                // next call shows it in the empty-list text view instead.
                showErrorMessageView(message, true)
            }

            // Check empty list.
            showHideEmptyListErrorView(view?.findViewById<TextView>(R.id.tvErrorMsg), requestsList!!.isEmpty(), message)
        })
    }

    // Function to add fetched requests to the list.
    fun addDataToList(list: ArrayList<UserRequestModel>) {
        // Appends a fetched page and notifies only the new range; with 10 items and 5 fetched, the
        // range is position 10, count 5, and listSize becomes 15.
        val startPosition = requestsList!!.size
        requestsList?.addAll(list)
        requestAdapter?.notifyItemRangeInserted(startPosition, requestsList!!.size - startPosition)
        // Empties the caller's list after its items were copied in, so the passed list cannot be
        // reused afterwards.
        list.clear()
        updatePaginatedInfo(null, null, requestsList!!.size)
    }

    // Function to show empty list error if there are no requests.
    fun checkAndHideEmptyListErrorView() {
        // Only ever shows the empty-list message; when the list has items the text view is left as
        // it is.
        if (requestsList.isNullOrEmpty()) {
            showHideEmptyListErrorView(view?.findViewById<TextView>(R.id.tvErrorMsg), true,
                    getString(R.string.empty_list_request))
        }
    }

    // Function to load next page if needed, else optionally update empty list view.
    fun checkAndLoadMoreRequestsData(dy: Int, shouldCheckEmptyList: Boolean) {
        // isRequestListLoading is passed in, so while a fetch is pending further scroll events do
        // not start another one.
        if (AppHelper.shouldLoadMore(paginatedInfo, null, dy, layoutManager!!, isRequestListLoading, false)) {
            // Set before loadNextPage so scroll events fired during the request already see the
            // flag.
            isRequestListLoading = true
            loadingType = EnableDisableType.LOAD_MORE
            loadNextPage()
        } else if (shouldCheckEmptyList) {
            // Reached only when no page is loaded, so the empty view reflects the current list.
            showHideEmptyListErrorView(view?.findViewById<TextView>(R.id.tvErrorMsg), requestsList.isNullOrEmpty(),
                    getString(R.string.empty_list_request))
        }
    }

    // Function to clear list.
    fun clearList() {
        // Requires onActivityCreated to have created the list; only listSize is reset to 0, while
        // currentPage and totalSize keep their values.
        requestsList!!.clear()
        requestAdapter?.notifyDataSetChanged()
        updatePaginatedInfo(null, null, requestsList!!.size)
    }

    // Function to add/update paginated info of Request list.
    private fun updatePaginatedInfo(currentPage: Int?, totalSize: Int?, listSize: Int?) {
        // Each null argument leaves its field unchanged, so callers update only the values they
        // know.
        if (currentPage != null) {
            paginatedInfo.currentPage = currentPage
        }
        if (totalSize != null) {
            paginatedInfo.totalSize = totalSize
        }
        if (listSize != null) {
            paginatedInfo.listSize = listSize
        }
    }

    //----------------------------------------------------------------------------------------------
    // LIFECYCLE METHODS
    //----------------------------------------------------------------------------------------------

    // Override method to provide layout.
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout must contain rvRequest, swipeRefresh, loadMore, layoutProgress and
        // tvErrorMsg, which are looked up by id throughout.
        return inflater.inflate(R.layout.fragment_request_list, container, false)
    }

    // Override method which will be called after entire views setup.
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Set up list of user request(s).
        requestsList = ArrayList()
        // The list is created before the adapter, which is given this same list object; later code
        // changes requestsList in place and then notifies the adapter.
        requestAdapter = RequestAdapter(baseActivity, requestsList!!, this)
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val requestRecyclerView: RecyclerView = view!!.findViewById(R.id.rvRequest)
        requestRecyclerView.layoutManager = layoutManager!!
        requestRecyclerView.adapter = requestAdapter
        requestRecyclerView.addOnScrollListener(scrollListener)

        // Setup swipe refresh layout.
        val swipeRefreshLayout: SwipeRefreshLayout = view!!.findViewById(R.id.swipeRefresh)
        // Base setup runs first, then the refresh listener is attached.
        setUpSwipeRefreshLayout(swipeRefreshLayout)
        view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(refreshListener)

        // Set view's status.
        enableDisableViews(true, EnableDisableType.ALL, null,
                view!!.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh),
                view!!.findViewById<View>(R.id.loadMore),
                view!!.findViewById<View>(R.id.layoutProgress))

        // Add to paginated: Info.
        updatePaginatedInfo(0, 0, requestsList!!.size)

        // Check empty list.
        showHideEmptyListErrorView(view!!.findViewById<TextView>(R.id.tvErrorMsg), false, null)

        // Execute API to load content.
        loadingType = EnableDisableType.PROGRESS_BAR
        // loadingType is set first, as loadNextPage requires.
        loadNextPage()
    }

    /** Destroy fragment view.*/
    override fun onDestroyView() {
        // Clears while the adapter still exists so notifyDataSetChanged reaches it; after the
        // adapter is set to null every requestAdapter?. call becomes a no-op.
        clearList()
        requestAdapter?.destroyObjects()
        requestAdapter = null
        super.onDestroyView()
    }

    //----------------------------------------------------------------------------------------------
    // UTILITY METHODS
    //----------------------------------------------------------------------------------------------

    /**
     * Override method to enable/disable view.
     * @param status represents the status.
     * @param enableDisableType represents the type.
     * @param message represents the message.
     * @param swipeRefresh represents the swipe refresh layout.
     * @param layoutLoadMore represents the load more layout.
     * @param progressView represents the progress view.
     */
    override fun enableDisableViews(status: Boolean, enableDisableType: EnableDisableType?, message: String?,
                                    swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?,
                                    progressView: View?) {
        // Passes all arguments unchanged to the base implementation.
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    /**
     * Resets the list and paging to the start and fetches page 1 again with the swipe-refresh
     * indicator.
     */
    internal fun refreshContent() {
        LogHelper.debug(TAG, "refreshContent")

        // Cancel all pending api hits.
        cancelAllPendingApiCalls()

        // Clear list and reset adapter.
        clearList()

        // Add to paginated: Info.
        updatePaginatedInfo(0, 0, null)

        // Check empty list: Set not visible.
        showHideEmptyListErrorView(view?.findViewById<TextView>(R.id.tvErrorMsg), false, null)

        // Swipe refresh flag.
        isRequestListLoading = false

        // Load next page.
        loadingType = EnableDisableType.SWIPE_REFRESH
        // currentPage goes from 0 to 1, so refresh always reloads from the first page.
        loadNextPage()
    }

    //----------------------------------------------------------------------------------------------
    // PUBLIC: FRAGMENT METHODS
    //----------------------------------------------------------------------------------------------

    /**
     * Function to add accepted/rejected request into the list.
     */
    internal fun onAddAcceptedRejectedUserRequestInList(userRequestModel: UserRequestModel) {
        // Adds a request that was accepted or rejected elsewhere and raises totalSize by one, for
        // example 20 to 21, so paging counts the extra item.
        if (!isActive) return

        if (isActive) {
            activity?.runOnUiThread(AddRequestRunnable(this, userRequestModel))
        }

        // Update total size of paginated list.
        updatePaginatedInfo(null, paginatedInfo.totalSize + 1, requestsList?.size)
    }

    //----------------------------------------------------------------------------------------------
    // INTERFACE: DialogEventListener
    //----------------------------------------------------------------------------------------------

    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, model: Any?) {
        // Only POSITIVE is handled here; every other event goes to the base class.
        when (dialogEventType) {
            DialogEventType.POSITIVE -> onDialogPositiveEvent(requestCode, model)
            else -> super.onDialogEventListener(dialogEventType, requestCode, model)
        }
    }

    override fun onDialogPositiveEvent(requestCode: Int, model: Any?) {
        LogHelper.debug(TAG, "onDialogPositiveEvent: requestCode- $requestCode")

        when (requestCode) {
            // Reject user request dialog.
            DialogConst.REQUEST_CODE.REJECT -> {
                // model is the UserRequestModel given to the dialog in the REJECT click branch, so
                // the cast holds for this request code.
                acceptOrRejectRequest(model as UserRequestModel, InvitationStatusType.REJECTED)
            }
            else -> super.onDialogPositiveEvent(requestCode, model)
        }
    }

    //----------------------------------------------------------------------------------------------
    // INTERFACE: ApiResponseListener
    //----------------------------------------------------------------------------------------------

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        // The base handler runs before the request-specific handling.
        super.onApiFailure(requestCode, errors, message)

        when (requestCode) {
            "ACCEPT_REJECT_USER_REQUEST" -> {
                showAcceptRejectError(message)
            }
            "FETCH_USER_REQUESTS" -> {
                // Undoes the increment made in loadNextPage so a retry asks for the same page, for
                // example 3 back to 2.
                paginatedInfo.currentPage -= 1
                showFetchError(message)
            }
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)

        when (requestCode) {
            "ACCEPT_REJECT_USER_REQUEST" -> {
                // Parses the updated request, removes it from the list, notifies RequestActivity
                // through onAcceptedRejectedUserRequest, then posts RefreshListRunnable.
                if (!isActive) return

                val requestModel: UserRequestModel? = GsonHelper
                        .convertJsonStringToJavaObject(data, UserRequestModel::class.java)

                if (requestModel != null) {
                    if (isActive) {
                        // Matched by id from the response, not by the clicked position; when no
                        // item matches, the index is -1, nothing is removed and totalSize is
                        // unchanged.
                        val index = requestsList?.indexOfFirst { it.id == requestModel.id }
                        if (index != null && index >= 0) {
                            if (isActive) {
                                activity?.runOnUiThread(RemoveRequestRunnable(this, index))
                            }

                            // Update total size of paginated list.
                            updatePaginatedInfo(null, paginatedInfo.totalSize - 1, requestsList?.size)

                            // Condition: Load next page.
                            AppHelper.shouldLoadMore(paginatedInfo, layoutManager!!, isRequestListLoading)
                        }
                    }

                    (activity as RequestActivity?)?.onAcceptedRejectedUserRequest(requestModel)

                    if (isActive) {
                        // Posted after the removal runnable, so on the UI thread it runs after the
                        // removal.
                        activity?.runOnUiThread(RefreshListRunnable(this))
                    }
                } else {
                    // A response that does not parse is treated as a failure and re-enables the
                    // views.
                    showAcceptRejectError(getString(R.string.error_occurred))
                }
            }
            "FETCH_USER_REQUESTS" -> {
                if (!isActive) {
                    return
                }

                // A TypeToken keeps the generic element type that Gson needs, which a plain class
                // literal would lose.
                val typePaginated = object : TypeToken<PaginatedResponse<UserRequestModel>>() {
                }.type

                // isRequestListLoading is cleared right after parsing, before the page is shown,
                // so scrolling can request the next page once this response is handled.
                val paginatedList: PaginatedResponse<UserRequestModel>? = GsonHelper
                        .convertJsonStringToJavaObject(data, typePaginated)

                // Set paginated loading status.
                isRequestListLoading = false

                // Check for Paginated info.
                if (paginatedList != null) {
                    // Add to paginated: Info.
                    updatePaginatedInfo(null, paginatedList.total, null)

                    if (!isActive) {
                        return
                    }
                    // Shows the fetched page on the UI thread.
                    activity?.runOnUiThread(ShowFetchedRequestsRunnable(this, paginatedList))
                } else {
                    // Same undo as onApiFailure, so a malformed page can be fetched again.
                    paginatedInfo.currentPage -= 1
                    showFetchError(getString(R.string.error_occurred))
                }
            }

        }
    }

    //----------------------------------------------------------------------------------------------
    // INTERFACE: RecyclerViewItemListener
    //----------------------------------------------------------------------------------------------

    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        // Condition: Based on type of item click.
        when (itemClickType) {
            // Accept is sent at once with no confirmation.
            ItemClickType.ACCEPT -> {
                acceptOrRejectRequest(model as UserRequestModel, InvitationStatusType.ACCEPTED)
            }
            ItemClickType.REJECT -> {
                val requestModel: UserRequestModel = model as UserRequestModel
                // The request model is passed to the dialog so it comes back as model in
                // onDialogPositiveEvent.
                DialogHelper.showPositiveNegativeAlertDialog(baseActivity, DialogConst.REQUEST_CODE.REJECT, null, getString(R.string.dialog_body_reject_request),
                        getString(R.string.yes),
                        getString(R.string.no), requestModel, this)
            }
            ItemClickType.SHOW_USER_PROFILE -> {
                openHomeFragment(LoadFragmentModel(HomeFragmentType.OTHER_PROFILE_FRAGMENT).apply {
                    // Unlike the other branches this casts to UserInfoModel, so the adapter must
                    // send that type for profile clicks or the cast throws.
                    this.userInfoModel = model as UserInfoModel
                })
            }
            ItemClickType.SHOW_EVENT_DETAIL -> {
                openHomeFragment(LoadFragmentModel(HomeFragmentType.EVENT_DETAIL_FRAGMENT).apply {
                    this.eventModel = (model as UserRequestModel).eventModel
                })
            }
            ItemClickType.SHOW_VIP_ROOM_DETAIL -> {
                // Opens the same EVENT_DETAIL_FRAGMENT type as SHOW_EVENT_DETAIL, with the
                // request's eventModel.
                openHomeFragment(LoadFragmentModel(HomeFragmentType.EVENT_DETAIL_FRAGMENT).apply {
                    this.eventModel = (model as UserRequestModel).eventModel
                })
            }
            else -> {
                // Other click types are only logged and otherwise ignored.
                LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
            }
        }
    }
}
