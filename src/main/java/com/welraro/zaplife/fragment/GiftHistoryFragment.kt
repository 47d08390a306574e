/*
 * Shows a user's gift history as a paged RecyclerView list, with the current token balance in the
 * toolbar area. Pages are requested from an API on first setup, when scrolling calls for more, and
 * after a swipe refresh. Each trigger sets enableDisableType to pick the loading indicator, then
 * calls fetchNextPage. fetchNextPage raises paginatedInfo.currentPage before the request, and
 * every failure path lowers it again. Successful responses are parsed in onApiSuccess and handed
 * to GiftHistoryResponseRunnable on the UI thread. isGiftHistoryListLoading keeps scroll events
 * from starting a second load while one is in flight.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseHomeActivity
import com.welraro.zaplife.adapter.GiftHistoryAdapter
import com.welraro.zaplife.enums.DialogEventType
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
import com.welraro.zaplife.model.api.response.GiftModel
import com.welraro.zaplife.model.api.response.UserInfoModel

import unnamed.EditTextHelper
import unnamed.GiftHistoryResponseRunnable
import unnamed.NavigateBackClickListener

class GiftHistoryFragment(private val homeFragmentListener: HomeFragmentListener) : BaseFragment(),
    RecyclerViewItemListener {

    // set by the response runnable when it receives a page
    internal var giftHistoryList: ArrayList<GiftModel>? = null
    /**
     * Built in onActivityCreated over the list created there, and set to null in onDestroyView, so
     * every use goes through a safe call.
     */
    private var adapter: GiftHistoryAdapter? = null
    /**
     * Assigned in onActivityCreated; checkAndLoadMoreRequestsData throws if it runs before then.
     */
    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Chooses which indicator enableDisableViews toggles in fetchNextPage: PROGRESS_BAR on first
     * load, SWIPE_REFRESH on refresh, LOAD_MORE on scroll. It must be set before each
     * fetchNextPage call, which dereferences it with !!.
     */
    private var enableDisableType: EnableDisableType? = null
    /**
     * Holds the current page, the server total and the local list size, which
     * AppHelper.shouldLoadMore reads to decide whether another page is due.
     */
    private val paginatedInfo = PaginatedInfoModel()
    internal var isGiftHistoryListLoading = false

    /**
     * Passes every scroll delta to the load-more check with showEmptyError false, so scrolling
     * alone never shows the empty-list message.
     */
    private val scrollListener: RecyclerView.OnScrollListener =
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                checkAndLoadMoreRequestsData(dy, false)
            }
        }

    /**
     * AppHelper.shouldLoadMore makes the decision from the pagination state, the scroll delta, the
     * layout manager and the loading flag. When no load is due and showEmptyError is true, the
     * empty message appears only if the list is null or empty.
     */
    internal fun checkAndLoadMoreRequestsData(dy: Int, showEmptyError: Boolean) {
        val shouldLoadMore = AppHelper.shouldLoadMore(
            paginatedInfo, null, dy, layoutManager, isGiftHistoryListLoading, false
        )

        if (shouldLoadMore) {
            // Set before the request so that scroll events arriving during it see a load in
            // progress and do not start another.
            isGiftHistoryListLoading = true
            enableDisableType = EnableDisableType.LOAD_MORE
            fetchNextPage()
        } else if (showEmptyError) {
            // view is null once the fragment has no view, so the lookup and the error view stay
            // nullable.
            val tvErrorMsg: TextView? = view?.findViewById(R.id.tvErrorMsg)
            showHideEmptyListErrorView(
                tvErrorMsg,
                giftHistoryList.isNullOrEmpty(),
                getString(R.string.empty_list_gift_history)
            )
        }
    }

    private val tokenRefreshClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // AppHelper.shouldProceedClick gates every click, and only the ivRefreshToken id is
            // acted on.
            if (AppHelper.shouldProceedClick()) {
                when (v?.id) {
                    R.id.ivRefreshToken -> {
                        clickedToRefreshTokens()
                    }
                }
            }
        }
    }

    private val refreshListener: SwipeRefreshLayout.OnRefreshListener =
        SwipeRefreshLayout.OnRefreshListener { refreshContent() }

    private fun clickedToRefreshTokens() {
        // A null activity does nothing, but a non-null activity that is not a BaseHomeActivity
        // makes the cast throw.
        val baseHomeActivity = getActivity() as BaseHomeActivity?
        baseHomeActivity?.callToHitUpdateTokensApiProcess()
    }

    internal fun goBack() {
        homeFragmentListener.onCallGoBack()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_gift_history, container, false)
    }

    /**
     * The order matters here: the list must exist before the adapter, and the layout manager
     * before the scroll listener can fire.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        //initialise toolbar
        setUpToolbarWithTitle(
            requireView().findViewById<Toolbar>(R.id.toolbar),
            requireView().findViewById<Toolbar>(R.id.toolbar).findViewById(R.id.tvTitle),
            true,
            getString(R.string.gifts_history)
        )
        requireView().findViewById<Toolbar>(R.id.toolbar)
            .setNavigationOnClickListener(NavigateBackClickListener(this))

        // Each new view gets a fresh empty list, which clearGiftList emptied in onDestroyView.
        giftHistoryList = arrayListOf()

        adapter = GiftHistoryAdapter(baseActivity, this, giftHistoryList!!)

        layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        val rvGiftHistory: RecyclerView = requireView().findViewById(R.id.rvGiftHistory)
        EditTextHelper.setRecyclerLayoutManager(rvGiftHistory, layoutManager)
        rvGiftHistory.adapter = adapter
        rvGiftHistory.addOnScrollListener(scrollListener)

        setUpSwipeRefreshLayout(requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh))
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
            .setOnRefreshListener(refreshListener)

        requireView().findViewById<ImageView>(R.id.ivRefreshToken)
            .setOnClickListener(tokenRefreshClickListener)

        // Re-enables every control before the first fetch disables the one chosen by
        // enableDisableType.
        enableDisableViews(
            true, EnableDisableType.ALL, null,
            requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefresh),
            requireView().findViewById<View>(R.id.loadMore),
            requireView().findViewById<View>(R.id.layoutProgress)
        )

        // Shows the stored balance as a plain number; later changes come through
        // onUpdateTokenDataInUI.
        val tokens: Long = SharedPreferencesHelper.getUserTokens()
        val tvCurrentToken: TextView = requireView().findViewById(R.id.tvCurrentToken)
        tvCurrentToken.text = tokens.toString()

        // Page 0 and total 0, so the first fetchNextPage requests page 1.
        updatePaginationInfo(0, 0, giftHistoryList!!.size)
        showHideEmptyListErrorView(
            requireView().findViewById<TextView>(R.id.tvErrorMsg),
            false,
            null
        )

        enableDisableType = EnableDisableType.PROGRESS_BAR
        fetchNextPage()
    }

    /**
     * Cancels pending calls, empties the list and resets the page to 0, so the fetch at the end
     * requests page 1 again.
     */
    internal fun refreshContent() {
        LogHelper.debug(TAG, "refreshContent")
        cancelAllPendingApiCalls()
        clearGiftList()
        // listSize is left out here because clearGiftList already set it to 0.
        updatePaginationInfo(0, 0, null)
        showHideEmptyListErrorView(
            requireView().findViewById<TextView>(R.id.tvErrorMsg), false, null
        )
        // Cleared explicitly because a cancelled load-more may have left the flag set with no
        // response to clear it.
        isGiftHistoryListLoading = false
        enableDisableType = EnableDisableType.SWIPE_REFRESH
        fetchNextPage()
    }

    /**
     * The page is raised before the request. Example: currentPage 2 requests page 3, and a failure
     * sets it back to 2, so the next attempt asks for 3 again. With no connection the page is not
     * raised, so nothing is undone.
     */
    private fun fetchNextPage() {
        if (isInternetConnected(true)) {
            enableDisableViews(
                false, enableDisableType!!, null,
                view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh),
                view?.findViewById<View>(R.id.loadMore),
                view?.findViewById<View>(R.id.layoutProgress)
            )
            paginatedInfo.currentPage = paginatedInfo.currentPage + 1
            //hit paginated api
            val requestCode = "FETCH_GIFT_HISTORY"
            // Registered under the same code that onApiSuccess and onApiFailure match on.
            addToApiRequestCodesList(requestCode)
            if (baseActivity == null) {
                // Undoes the increment above, because no request was sent.
                paginatedInfo.currentPage = paginatedInfo.currentPage - 1
                showErrorAndStopLoading(getString(R.string.error_occurred_please_try_again))
            } else {
                // This fragment is passed as the callback target, so the result arrives in
                // onApiSuccess or onApiFailure below.
                ApiHelper.hitApiToFetchGiftHistory(
                    baseActivity!!, requestCode, paginatedInfo.currentPage,
                    AppHelper.getPageSizeListVerticalSmall(), this
                )
            }
        } else {
            showErrorAndStopLoading(getString(R.string.no_internet_connection))
        }
    }

    /**
     * Clears the loading flag, re-enables every control and shows the error. A non-empty list
     * keeps its rows and shows the error in the message view. An empty list shows the error text
     * in tvErrorMsg instead.
     */
    private fun showErrorAndStopLoading(errorMessage: String?) {
        if (isActive) {
            isGiftHistoryListLoading = false
            activity?.runOnUiThread(Runnable {
                // Checked again because the fragment may become inactive between posting the
                // Runnable and running it.
                if (isActive) {
                    enableDisableViews(
                        true,
                        EnableDisableType.ALL,
                        null,
                        view?.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh),
                        view?.findViewById<View>(R.id.loadMore),
                        view?.findViewById<View>(R.id.layoutProgress)
                    )
                    isGiftHistoryListLoading = false
                    if (!giftHistoryList!!.isEmpty()) {
                        showErrorMessageView(errorMessage, true)
                    }
                    showHideEmptyListErrorView(
                        view?.findViewById<TextView>(R.id.tvErrorMsg),
                        giftHistoryList!!.isEmpty(),
                        errorMessage
                    )
                }
            })
        }
    }

    // appends a fetched page to the list and empties the given page list
    internal fun addDataToList(list: ArrayList<GiftModel>) {
        // The start is taken before addAll, so the insert notice covers only the new rows.
        // Example: 20 existing rows plus a page of 10 gives an insert at 20 with count 10.
        val startPosition = giftHistoryList!!.size
        giftHistoryList?.addAll(list)
        adapter?.notifyItemRangeInserted(startPosition, list.size)
        // The caller's list is emptied after copying; its size was already used for the insert
        // notice.
        list.clear()
        // Keeps listSize in step with the list so shouldLoadMore compares against the real row
        // count.
        updatePaginationInfo(listSize = giftHistoryList!!.size)
    }

    private fun clearGiftList() {
        giftHistoryList!!.clear()
        // Every row is removed, so the whole data set is reported as changed instead of a range.
        adapter?.notifyDataSetChanged()
        updatePaginationInfo(listSize = giftHistoryList!!.size)
    }

    /**
     * A null argument leaves its field unchanged, so callers pass only the values that changed.
     */
    private fun updatePaginationInfo(page: Int? = null, totalSize: Int? = null, listSize: Int? = null) {
        if (page != null) {
            paginatedInfo.currentPage = page
        }
        if (totalSize != null) {
            paginatedInfo.totalSize = totalSize
        }
        if (listSize != null) {
            paginatedInfo.listSize = listSize
        }
    }

    override fun enableDisableViews(
        status: Boolean, enableDisableType: EnableDisableType?, message: String?,
        swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?, progressView: View?
    ) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        if (isActive) {
            when (requestCode) {
                "FETCH_GIFT_HISTORY" -> {
                    // TypeToken keeps the generic GiftModel type, which Gson needs to build the
                    // PaginatedResponse items.
                    val type = object : TypeToken<PaginatedResponse<GiftModel>>() {}.type
                    val paginatedEventsData: PaginatedResponse<GiftModel>? =
                        GsonHelper.convertJsonStringToJavaObject(data, type)

                    // Cleared before the UI work so the next scroll can request another page.
                    isGiftHistoryListLoading = false
                    if (paginatedEventsData != null) {
                        // The server total is recorded on the calling thread before the rows are
                        // posted to the UI thread.
                        updatePaginationInfo(totalSize = paginatedEventsData.total)
                        if (isActive) {
                            activity?.runOnUiThread(
                                GiftHistoryResponseRunnable(
                                    this, paginatedEventsData
                                )
                            )
                        }
                    } else {
                        // Unparseable data counts as a failure, so the page increment is undone as
                        // in onApiFailure.
                        paginatedInfo.currentPage = paginatedInfo.currentPage - 1
                        showErrorAndStopLoading(getString(R.string.error_occurred))
                    }
                }
            }
        }
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "FETCH_GIFT_HISTORY" -> {
                // Not gated by isActive here; showErrorAndStopLoading does that check itself.
                paginatedInfo.currentPage = paginatedInfo.currentPage - 1
                showErrorAndStopLoading(message)
            }
        }
    }

    /**
     * requireView throws if this is called while the fragment has no view.
     */
    internal fun onUpdateTokenDataInUI(tokens: Long) {
        EditTextHelper.setTokenText(
            tvCurrentToken = requireView().findViewById(R.id.tvCurrentToken),
            tag = "tvCurrentToken",
            tokens = tokens
        )
    }

    override fun onDestroyView() {
        // Runs before the adapter is released, so notifyDataSetChanged still reaches it.
        clearGiftList()
        adapter?.destroyObjects()
        adapter = null
        super.onDestroyView()
    }

    override fun onDialogEventListener(
        dialogEventType: DialogEventType, requestCode: Int, model: Any?
    ) {
        // Only positive events get this fragment's handling; every other event goes straight to
        // the base class.
        when (dialogEventType) {
            DialogEventType.POSITIVE -> {
                onDialogPositiveEvent(requestCode, model)
            }

            else -> {
                super.onDialogEventListener(dialogEventType, requestCode, model)
            }
        }
    }

    override fun onDialogPositiveEvent(requestCode: Int, model: Any?) {
        EditTextHelper.logWithRequestCode("onDialogPositiveEvent: requestCode- ", requestCode, LogHelper, TAG)
        super.onDialogPositiveEvent(requestCode, model)
    }

    override fun onRecyclerViewItemClick(
        itemClickType: ItemClickType, model: Any?, position: Int, view: View
    ) {
        when (itemClickType) {
            ItemClickType.SHOW_USER_PROFILE -> {
                // The as cast throws if the adapter passes a model of another type for this click
                // type.
                val userData: UserInfoModel = model as UserInfoModel
                // Opens the other user's profile through the host listener with the clicked user
                // attached.
                val loadFragmentModel = LoadFragmentModel(HomeFragmentType.OTHER_PROFILE_FRAGMENT)
                loadFragmentModel.userInfoModel = userData
                homeFragmentListener.onLoadFragment(loadFragmentModel)
            }

            ItemClickType.SHOW_GIFT_DETAIL -> {
                val selectedGift: GiftModel = model as GiftModel
                // Gifts without a gif open nothing.
                if (selectedGift.gif != null) {
                    showGiftAnimationDialog(selectedGift)
                }
            }

            else -> {
                LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
            }
        }
    }
}
