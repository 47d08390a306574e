/*
 * Shows a paged list of connections in a RecyclerView and lets the user open a profile or start a
 * conversation from an item. Pages are requested through ApiHelper with this activity as the
 * callback, and onApiSuccess and onApiFailure dispatch on the request code strings
 * "FETCH_CONNECTIONS" and "INITIATE_CONVERSATION", handing results to the UI thread through
 * runnables. paginationInfo holds page, total and list size: loadConnections raises the page
 * before each request, and the failure paths lower it again. onPostCreate builds the list, adapter
 * and listeners and starts the first load. Swipe refresh cancels pending calls, clears the list
 * and restarts from page one.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.adapter.ConnectionAdapter
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.ConnectionModel
import com.welraro.zaplife.model.api.response.InitConversationModel
import com.welraro.zaplife.model.api.response.UserInfoModel

import unnamed.ConnectionsLoadedRunnable
import unnamed.ConversationInitRunnable
import unnamed.MessageScreenOpenedRunnable

class ConnectionActivity : BaseActivity(), RecyclerViewItemListener {

    /**
     * The same ArrayList instance is handed to ConnectionAdapter, so every change to it must be
     * followed by an adapter notify call. It is created in onPostCreate, and the many !! uses
     * depend on that having run.
     */
    var connectionsList: ArrayList<ConnectionModel>? = null
    private var adapter: ConnectionAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Passed to AppHelper.shouldLoadMore on every scroll. It is set before a load-more request and
     * cleared on success, on failure and on refresh.
     */
    var isConnectionListLoading: Boolean = false
    /**
     * The user picked by the last MESSAGE click, kept so goToMessageActivity can pass it to
     * MessageActivity after the conversation is initiated.
     */
    var userInfoModel: UserInfoModel? = null
    /**
     * Shared paging state: loadConnections advances currentPage, failures roll it back, and
     * responses and list changes update totalSize and listSize through updatePagination.
     */
    private val paginationInfo = PaginatedInfoModel()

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

    /**
     * The base class runs first, then recovery is chosen by which request failed.
     */
    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "FETCH_CONNECTIONS" -> {
                // Undo the increment made in loadConnections so a retry asks for the same page.
                // For example, a failed request for page 2 puts currentPage back to 1, and the
                // next load asks for page 2 again.
                paginationInfo.currentPage -= 1
                showFetchError(message)
            }

            "INITIATE_CONVERSATION" -> {
                // Re-enables the views that the MESSAGE click disabled and shows the error.
                if (isActive()) runOnUiThread(ShowErrorRunnable(this, message))
            }
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "FETCH_CONNECTIONS" -> {
                if (isActive()) {
                    // An anonymous TypeToken subclass keeps the generic argument, which Gson needs
                    // because PaginatedResponse<ConnectionModel> is erased at runtime.
                    val type =
                        object : TypeToken<PaginatedResponse<ConnectionModel>>() {}.type
                    val response: PaginatedResponse<ConnectionModel>? =
                        GsonHelper.convertJsonStringToJavaObject(
                            data,
                            type
                        )

                    // Cleared before the null check, so both the parsed and unparsed outcomes
                    // unblock further loading.
                    isConnectionListLoading = false
                    if (response != null) {
                        // Only the total is stored here; currentPage keeps the value
                        // loadConnections gave it, and listSize changes when items are added in
                        // addDataToList.
                        updatePagination(
                            currentPage = null,
                            totalSize = response.total,
                            listSize = null
                        )
                        if (isActive()) runOnUiThread(ConnectionsLoadedRunnable(this, response))
                    } else {
                        // An unparseable body is handled like a failed request: the page is rolled
                        // back and the fetch error is shown.
                        paginationInfo.currentPage -= 1
                        showFetchError(getString(R.string.error_occurred))
                    }
                }
            }

            "INITIATE_CONVERSATION" -> {
                if (isActive()) {
                    val initConversationModel: InitConversationModel? =
                        GsonHelper.convertJsonStringToJavaObject(data, InitConversationModel::class.java)

                    if (initConversationModel != null) {
                        // Posted to the UI thread only while the activity is still active; the
                        // parsed model is handed to ConversationInitRunnable.
                        if (isActive()) runOnUiThread(
                            ConversationInitRunnable(
                                this,
                                initConversationModel
                            )
                        )
                    } else {
                        // Routes through ShowErrorRunnable, so the views disabled by the MESSAGE
                        // click are enabled again.
                        showErrorMessage(getString(R.string.error_occurred))
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finishCurrentActivity()
    }

    /**
     * Only the layout and root view are set here; the toolbar, list and first load are set up in
     * onPostCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_connection)

        val clRoot: ConstraintLayout = findViewById(R.id.clRoot)
        updateRootView(clRoot)
    }

    /**
     * The list is cleared and the adapter notified while the adapter still exists; only then is it
     * destroyed and released.
     */
    override fun onDestroy() {
        clearConnections()
        adapter?.destroyObjects()
        adapter = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When the click gate rejects the event, it is still consumed by returning true, and
        // nothing happens. Items other than home go to the base class only when the gate passes.
        if (AppHelper.shouldProceedClick()) {
            when (item.itemId) {
                android.R.id.home -> finishCurrentActivity()

                else -> return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setUpToolbarWithTitle(
            toolbar = toolbar, shouldDisplayHomeAsUpEnabled = true, title = getString(R.string.connections)
        )

        // Created before the adapter so the adapter and this activity share one list instance.
        connectionsList = ArrayList()

        val swipeRefreshLayout: SwipeRefreshLayout = findViewById(R.id.swipeRefresh)
        setUpSwipeRefreshLayout(swipeRefreshLayout)
        adapter =
            ConnectionAdapter(
                activity = this,
                connectionsList = connectionsList!!,
                listener = this
            )
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)


        val recyclerViewConnections: RecyclerView = findViewById(R.id.rvConnections)
        recyclerViewConnections.setLayoutManager(layoutManager)
        recyclerViewConnections.adapter = adapter
        recyclerViewConnections.addOnScrollListener(scrollListener)

        //Settings refresh listener to swipe-refresh-layout.
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(refreshListener)

        enableDisableViews(
            status = true,
            enableDisableType = EnableDisableType.ALL,
            message = null,
            swipeRefresh = findViewById(R.id.swipeRefresh),
            layoutLoadMore = findViewById(R.id.loadMore),
            progressView = findViewById(R.id.layoutProgress)
        )
        // The page starts at 0 so the first loadConnections raises it to 1. The total is 0 until a
        // response arrives.
        updatePagination(
            currentPage = 0,
            totalSize = 0,
            listSize = connectionsList!!.size
        )
        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
        // The first page uses the full progress view instead of the refresh or load-more
        // indicators.
        loadConnections(EnableDisableType.PROGRESS_BAR)
    }

    override fun onRecyclerViewItemClick(
        itemClickType: ItemClickType,
        model: Any?,
        position: Int,
        view: View
    ) {
        // The model is cast to UserInfoModel in both handled cases, so any other model type would
        // throw ClassCastException.
        when (itemClickType) {
            ItemClickType.SHOW_USER_PROFILE ->  {
                // This local shadows the field, so opening a profile leaves the user stored for
                // messaging unchanged.
                val userInfoModel = model as UserInfoModel
                val loadFragmentModel = LoadFragmentModel(
                    fragmentType = HomeFragmentType.OTHER_PROFILE_FRAGMENT
                )
                loadFragmentModel.userInfoModel = userInfoModel
                goToHomeSecondActivity(loadFragmentModel)
            }
            ItemClickType.MESSAGE -> {
                userInfoModel = model as UserInfoModel
                if (isInternetConnected(true)) {
                    // All views are disabled while the conversation request is pending. The
                    // failure paths re-enable them through ShowErrorRunnable.
                    enableDisableViews(
                        status = false,
                        enableDisableType = EnableDisableType.ALL,
                        message = null,
                        swipeRefresh = null,
                        layoutLoadMore = null,
                        progressView = null
                    )
                    addToApiRequestCodesList("INITIATE_CONVERSATION")
                    // The request is sent only when the selected user has an id.
                    userInfoModel?.id?.let {
                        ApiHelper.hitApiToInitiateConversation(
                            activity = this,
                            requestCode = "INITIATE_CONVERSATION",
                            otherId = it,
                            callback = this
                        )
                    }
                } else {
                    showErrorMessage(getString(R.string.no_internet_connection))
                }
            }
            else -> {
                LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
            }
        }
    }

    /**
     * enableDisableType picks which indicator shows during the request: PROGRESS_BAR on the first
     * load, LOAD_MORE from scrolling, SWIPE_REFRESH from a pull.
     */
    fun loadConnections(enableDisableType: EnableDisableType) {
        if (isInternetConnected(true)) {
            enableDisableViews(
                status = false,
                enableDisableType = enableDisableType,
                message = null,
                swipeRefresh = findViewById(R.id.swipeRefresh),
                layoutLoadMore = findViewById(R.id.loadMore),
                progressView = findViewById(R.id.layoutProgress)
            )
            // Advanced before the request, so pageNo is the page being fetched. The failure
            // handlers undo this step.
            paginationInfo.currentPage += 1
            addToApiRequestCodesList("FETCH_CONNECTIONS")
            ApiHelper.hitApiToFetchConnections(
                activity = this,
                requestCode = "FETCH_CONNECTIONS",
                pageNo = paginationInfo.currentPage,
                pageSize = AppHelper.pageSizeListVerticalSmall,
                callback = this
            )
        } else {
            // Offline, no request is made and the page is not advanced.
            showFetchError(getString(R.string.no_internet_connection))
        }
    }

    /**
     * May be called off the UI thread, so activity state is checked both before posting and again
     * when the runnable runs, since the activity can finish in between.
     */
    fun showFetchError(message: String?) {
        if (isActive()) {
            isConnectionListLoading = false
            runOnUiThread(
                object : Runnable {
                    override fun run() {
                        if (isActive()) {
                            enableDisableViews(
                                status = true,
                                enableDisableType = EnableDisableType.ALL,
                                message = null,
                                swipeRefresh = findViewById(R.id.swipeRefresh),
                                layoutLoadMore = findViewById(R.id.loadMore),
                                progressView = findViewById(R.id.layoutProgress)
                            )
                            isConnectionListLoading = false
                            // With nothing loaded, the error fills the empty-list text view;
                            // otherwise the existing items stay and the message is shown in the
                            // error view.
                            if (connectionsList!!.isEmpty()) {
                                showHideEmptyListErrorView(
                                    findViewById(R.id.tvErrorMsg),
                                    true, message
                                )
                            } else {
                                showErrorMessageView(message, true)
                            }
                        }
                    }
                }
            )
        }
    }

    fun showErrorMessage(msg: String?) {
        if (isActive()) runOnUiThread(ShowErrorRunnable(this, msg))
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Each scroll event re-checks paging; checkEmptyList is false so scrolling never shows
            // the empty-list text.
            checkAndLoadMoreConnectionsData(dy, false)
        }
    }

    // Loads the next page when needed; otherwise optionally shows the empty-list message.
    fun checkAndLoadMoreConnectionsData(dy: Int, checkEmptyList: Boolean) {
        // The decision is left to AppHelper, which receives the paging state, the scroll delta,
        // the layout manager and the in-flight flag.
        val shouldLoadMore =
            AppHelper.shouldLoadMore(paginationInfo, null, dy, layoutManager!!, isConnectionListLoading, false)
        if (shouldLoadMore) {
            // Set before the request, so later scroll callbacks pass true to shouldLoadMore until
            // a response or failure clears it.
            isConnectionListLoading = true
            loadConnections(EnableDisableType.LOAD_MORE)
        } else {
            if (checkEmptyList) {
                if (connectionsList.isNullOrEmpty()) {
                    showHideEmptyListErrorView(
                        findViewById(R.id.tvErrorMsg),
                        true, getString(R.string.empty_list_connection)
                    )
                }
            }
        }
    }

    /**
     * Appends a page and notifies only the inserted range. For example, 20 existing items plus 10
     * new ones gives notifyItemRangeInserted(20, 10).
     */
    fun addDataToList(list: ArrayList<ConnectionModel>) {
        val size = connectionsList!!.size
        connectionsList?.addAll(list)
        adapter?.notifyItemRangeInserted(size, connectionsList!!.size - size)
        // The caller's list is emptied after its items have been copied into connectionsList.
        list.clear()
        updatePagination(
            currentPage = null,
            totalSize = null,
            listSize = connectionsList!!.size
        )
    }

    /**
     * Uses userInfoModel from the last MESSAGE click as the profile extra, and starts
     * MessageActivity for a result with request code 1122.
     */
    fun goToMessageActivity(conversationId: String?) {
        val intent = Intent(this, MessageActivity::class.java)
        intent.putExtra("conversationId", conversationId)
        intent.putExtra("userProfile", userInfoModel)
        fireIntentForwardForResult(intent, 1122, true)
        // MessageScreenOpenedRunnable is posted on the root view to run 500 ms after the intent is
        // fired.
        findViewById<ConstraintLayout>(R.id.clRoot).postDelayed(MessageScreenOpenedRunnable(this), 500L)
    }

    /**
     * The whole dataset is replaced, so notifyDataSetChanged is used and listSize drops to 0.
     * connectionsList must already exist.
     */
    private fun clearConnections() {
        connectionsList!!.clear()
        adapter?.notifyDataSetChanged()
        updatePagination(
            currentPage = null,
            totalSize = null,
            listSize = connectionsList!!.size
        )
    }

    /**
     * A null argument leaves that field unchanged. For example, updatePagination(0, 0, null)
     * resets page and total but keeps listSize.
     */
    fun updatePagination(currentPage: Int?, totalSize: Int?, listSize: Int?) {
        if (currentPage != null) paginationInfo.currentPage = currentPage
        if (totalSize != null) paginationInfo.totalSize = totalSize
        if (listSize != null) paginationInfo.listSize = listSize
    }

    private val refreshListener: SwipeRefreshLayout.OnRefreshListener =
        object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                LogHelper.debug(TAG, "refreshContent")
                // Pending calls are cancelled before the list is cleared and paging restarts.
                cancelAllPendingApiCalls()
                clearConnections()
                // Page 0 makes the reload request page 1; listSize is already 0 from
                // clearConnections.
                updatePagination(0, 0, null)
                showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
                // Cleared so the new load is not blocked by a flag left over from a cancelled
                // load-more.
                isConnectionListLoading = false
                loadConnections(EnableDisableType.SWIPE_REFRESH)
            }
        }

    /*---------------
    Inner classes
    ---------------*/
    private class ShowErrorRunnable(
        private val activity: ConnectionActivity,
        private val message: String?
    ) :
        Runnable {

        /**
         * Runs later on the UI thread, so it checks that the activity is still active. It
         * re-enables every view without passing view references, then shows the message in the
         * error view.
         */
        override fun run() {
            if (activity.isActive()) {
                activity.enableDisableViews(
                    status = true,
                    enableDisableType = EnableDisableType.ALL,
                    message = null,
                    swipeRefresh = null,
                    layoutLoadMore = null,
                    progressView = null
                )
                activity.showErrorMessageView(message, true)
            }
        }
    }
}
