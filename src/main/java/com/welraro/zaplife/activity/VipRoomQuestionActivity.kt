/*
 * Shows one VIP room's questions as a list that loads page by page from the API, and lets the user
 * delete a question after confirming it in a dialog. onPostCreate wires up the recycler view, the
 * scroll and swipe listeners and the pagination state, then asks for the first page.
 * fetchQuestions raises the page counter and calls ApiHelper with this activity as the callback,
 * and onApiSuccess and onApiFailure route each result by its request-code string. vipQuestionsList
 * is the list given to the adapter, so each change to it is followed by an adapter notify and an
 * updatePaginationInfo call that keeps paginatedInfo.listSize in step. A failed or unusable page
 * response rolls the page counter back, so the next attempt asks for the same page.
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

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.adapter.VipRoomQuestionAdapter
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.common.IdModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.VipQuestionListModel
import com.welraro.zaplife.model.api.response.VipQuestionModel
import com.welraro.zaplife.model.api.response.VipRoomModel

class VipRoomQuestionActivity : BaseActivity(), RecyclerViewItemListener {
    /**
     * Null until onPostCreate reads the "vipRoomModel" intent extra; fetchQuestions and the delete
     * request both unwrap it with !!.
     */
    var vipRoom: VipRoomModel? = null
    private var vipRoomQuestionAdapter: VipRoomQuestionAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Set before a load-more fetch and cleared when a page arrives or a fetch fails;
     * AppHelper.shouldLoadMore receives it, so overlapping page requests are held back while it is
     * true.
     */
    private var isQuestionsListLoading = false
    /**
     * Shown in parentheses by updateNewQuestionCount.
     */
    private var unReadCount = 0
    /**
     * onPostCreate replaces this with a new list before the adapter is built, so the adapter gets
     * that instance; after that it is only changed in place.
     */
    private var vipQuestionsList = ArrayList<VipQuestionModel>()
    /**
     * currentPage is the last page requested, totalSize is the server's total and listSize is the
     * count loaded so far; all three feed AppHelper.shouldLoadMore.
     */
    private val paginatedInfo = PaginatedInfoModel()

    private val scrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // showEmptyListError is false here, so scrolling can start a page load but never shows
            // the empty-list message.
            checkAndLoadMoreVipRoomQuestionsData(dy, false)
        }
    }

    private val refreshListener: SwipeRefreshLayout.OnRefreshListener =
        object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                refreshContent()
            }
        }

    /**
     * Appends a page and notifies only the new range, starting at the old size: with 20 items and
     * a page of 10, this notifies inserts at 20 for 10 items and sets listSize to 30.
     */
    private fun addDataToList(list: ArrayList<VipQuestionModel>) {
        val size = vipQuestionsList.size
        vipQuestionsList.addAll(list)
        vipRoomQuestionAdapter?.notifyItemRangeInserted(size, list.size)
        // The inserted count is read before this clear, which only empties the caller's temporary
        // copy.
        list.clear()
        updatePaginationInfo(null, null, vipQuestionsList.size)
    }

    /**
     * Also called with dy 0 after a page arrives or a question is deleted, so the load-more check
     * does not need a scroll gesture; if no load starts and the list is empty, the empty-list
     * message is shown.
     */
    private fun checkAndLoadMoreVipRoomQuestionsData(dy: Int, showEmptyListError: Boolean) {
        // layoutManager is created in onPostCreate, so this must not run before it.
        if (AppHelper.shouldLoadMore(paginatedInfo, null, dy, layoutManager!!, isQuestionsListLoading, false)) {
            isQuestionsListLoading = true
            fetchQuestions(EnableDisableType.LOAD_MORE)
        } else if (showEmptyListError) {
            if (vipQuestionsList.isNullOrEmpty()) {
                showHideEmptyListErrorView(
                    findViewById(R.id.tvErrorMsg),
                    true,
                    getString(R.string.empty_list_questions)
                )
            }
        }
    }

    /**
     * Pending calls are cancelled first so a late response for an old page does not append to the
     * list cleared next; the page is reset to 0 so fetchQuestions asks for page 1.
     */
    private fun refreshContent() {
        LogHelper.debug(TAG, "refreshContent")
        cancelAllPendingApiCalls()
        clearQuestionsList()
        updatePaginationInfo(0, 0, null)
        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
        isQuestionsListLoading = false
        fetchQuestions(EnableDisableType.SWIPE_REFRESH)
    }

    private fun clearQuestionsList() {
        vipQuestionsList!!.clear()
        // The whole list was removed, so a full data-set change is reported rather than a range.
        vipRoomQuestionAdapter?.notifyDataSetChanged()
        updatePaginationInfo(null, null, vipQuestionsList!!.size)
    }

    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {
        // Adds nothing to the base behaviour.
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    /**
     * Without a connection the page counter is left alone and the error goes to showFetchError.
     * Otherwise the views are disabled in the given style until a result arrives.
     */
    private fun fetchQuestions(enableDisableType: EnableDisableType) {
        if (isInternetConnected(true)) {
            enableDisableViews(
                false,
                enableDisableType,
                null,
                findViewById(R.id.swipeRefresh),
                findViewById(R.id.loadMore),
                findViewById(R.id.layoutProgress)
            )

            // Raised before the request: from page 2 this asks for page 3, and a failure sets it
            // back to 2.
            paginatedInfo.currentPage = paginatedInfo.currentPage + 1
            // Registered under the same string that onApiSuccess and onApiFailure switch on.
            addToApiRequestCodesList("FETCH_VIP_ROOM_QUESTIONS")
            ApiHelper.hitApiToFetchVipRoomQuestions(
                this,
                "FETCH_VIP_ROOM_QUESTIONS",
                vipRoom!!.id,
                paginatedInfo.currentPage,
                AppHelper.getPageSizeListVerticalSmall(),
                this
            )
        } else showFetchError(getString(R.string.no_internet_connection))
    }

    /**
     * Returns to the live room screen. The room falls back to the intent extra if vipRoom is still
     * null, and the event model is passed through from this screen's intent unchanged.
     */
    fun goBack() {
        val intent = Intent(this@VipRoomQuestionActivity, VipRoomLiveActivity::class.java)
        intent.putExtra("vipRoomModel", vipRoom ?: getIntent().getSerializableExtra("vipRoomModel") as VipRoomModel?)
        intent.putExtra("eventModel", getIntent().getSerializableExtra("eventModel") as EventModel?)
        fireIntentBackwardWithFinish(intent)
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "FETCH_VIP_ROOM_QUESTIONS" -> {
                // Undoes the page increment from fetchQuestions.
                paginatedInfo.currentPage = paginatedInfo.currentPage - 1
                showFetchError(message)
            }
            "DELETE_VIP_ROOM_QUESTION" -> if (isActive()) runOnUiThread(
                ShowErrorMessageTask(
                    this,
                    message
                )
            )
        }
    }

    /**
     * Parses data with GsonHelper, then posts the view work through runOnUiThread. isActive is
     * checked again inside each posted block because the activity may close before the block runs.
     */
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "FETCH_VIP_ROOM_QUESTIONS" -> {
                if (isActive()) {
                    val vipQuestionListModel: VipQuestionListModel? = GsonHelper.convertJsonStringToJavaObject(
                        data,
                        VipQuestionListModel::class.java
                    ) as VipQuestionListModel?
                    isQuestionsListLoading = false
                    val paginatedResponse = vipQuestionListModel?.paginatedResponse
                    // A response with no paginated section counts as a failure and rolls the page
                    // back like onApiFailure does.
                    if (paginatedResponse != null) {
                        // The server total is stored at once, while the items are appended later
                        // on the UI thread.
                        updatePaginationInfo(null, paginatedResponse.total, null)
                        if (isActive()) runOnUiThread {
                            if (isActive()) {
                                enableDisableViews(
                                    true,
                                    EnableDisableType.ALL,
                                    null,
                                    findViewById(R.id.swipeRefresh),
                                    findViewById(R.id.loadMore),
                                    findViewById(R.id.layoutProgress)
                                )
                                // Null entries are dropped, and a new ArrayList is built because
                                // addDataToList clears the list it is given.
                                addDataToList(ArrayList(paginatedResponse.data?.filterNotNull() ?: listOf()))
                                checkAndLoadMoreVipRoomQuestionsData(0, true)
                            }
                        }
                    } else {
                        paginatedInfo.currentPage = paginatedInfo.currentPage - 1
                        showFetchError(getString(R.string.error_occurred))
                    }
                }
            }
            "DELETE_VIP_ROOM_QUESTION" -> {
                if (isActive()) {
                    // The response carries the deleted question's id, and the row is found by that
                    // id rather than by the clicked position, since the list may have changed
                    // after the dialog opened.
                    val idModel: IdModel? = GsonHelper.convertJsonStringToJavaObject(data, IdModel::class.java) as IdModel?
                    if (idModel != null) {
                        val id = idModel.id
                        if (isActive()) {
                            val position: Int = vipQuestionsList!!.indexOfFirst { it.id == id }
                            // If the id is no longer in the list, for example after a refresh,
                            // nothing is removed, but the views are still re-enabled below.
                            if (position >= 0) {
                                vipQuestionsList!!.removeAt(position)
                                if (isActive()) runOnUiThread { vipRoomQuestionAdapter?.notifyItemRemoved(position) }
                                // The total falls by one and listSize takes the new count: a total
                                // of 25 with 20 loaded becomes 24 with 19.
                                updatePaginationInfo(
                                    null,
                                    paginatedInfo.totalSize - 1,
                                    vipQuestionsList!!.size
                                )
                                if (isActive()) runOnUiThread { checkAndLoadMoreVipRoomQuestionsData(0, true) }
                            }
                        }
                        // Ends the LOADING_DIALOG state set by onDialogPositiveEvent, whether or
                        // not a row was removed.
                        if (isActive()) runOnUiThread {
                            if (isActive()) enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                        }
                    } else showErrorMessage(getString(R.string.error_occurred))
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // After the default back handling, goBack opens the live room screen with the room and
        // event extras.
        goBack()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_room_question)
        updateRootView(findViewById<ConstraintLayout>(R.id.clRoot))
    }

    override fun onDestroy() {
        // The list is emptied and the adapter released before the base class is torn down.
        clearQuestionsList()
        vipRoomQuestionAdapter?.destroyObjects()
        vipRoomQuestionAdapter = null
        super.onDestroy()
    }

    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, model: Any?) {
        // Only a positive answer is handled here; all other events go to the base class.
        when (dialogEventType) {
            DialogEventType.POSITIVE -> onDialogPositiveEvent(requestCode, model)
            else -> super.onDialogEventListener(dialogEventType, requestCode, model)
        }
    }

    override fun onDialogPositiveEvent(requestCode: Int, model: Any?) {
        LogHelper.debug(TAG, "onDialogOk: requestCode- $requestCode")
        when (requestCode) {
            DialogConst.REQUEST_CODE.DELETE -> {
                // The model is the question attached to the dialog in onRecyclerViewItemClick.
                val vipQuestionModel: VipQuestionModel = model as VipQuestionModel
                if (isInternetConnected(true)) {
                    // Views stay disabled until the delete request's success or failure callback
                    // re-enables them.
                    enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
                    addToApiRequestCodesList("DELETE_VIP_ROOM_QUESTION")
                    ApiHelper.hitApiToDeleteVipRoomQuestion(
                        this,
                        "DELETE_VIP_ROOM_QUESTION",
                        vipRoom!!.id,
                        vipQuestionModel.id,
                        this
                    )
                } else showErrorMessage(getString(R.string.no_internet_connection))
            }
            else -> super.onDialogPositiveEvent(requestCode, model)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When shouldProceedClick returns false, the click is still consumed (true is returned)
        // but nothing happens.
        if (AppHelper.shouldProceedClick()) {
            when (item.getItemId()) {
                android.R.id.home -> goBack()
                else -> return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setUpToolbarWithTitle(findViewById<Toolbar>(R.id.toolbar), true, getString(R.string.questions))
        // Keeps a room already set and otherwise reads it from the intent.
        vipRoom = vipRoom ?: getIntent().getSerializableExtra("vipRoomModel") as VipRoomModel?
        vipQuestionsList = ArrayList()
        setUpSwipeRefreshLayout(findViewById(R.id.swipeRefresh))
        vipRoomQuestionAdapter = VipRoomQuestionAdapter(this, vipQuestionsList, this)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val rvQuestions: RecyclerView = findViewById(R.id.rvQuestions)
        rvQuestions.layoutManager = (layoutManager)
        rvQuestions.adapter = (vipRoomQuestionAdapter)
        rvQuestions.addOnScrollListener(scrollListener)
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).setOnRefreshListener(refreshListener)

        enableDisableViews(
            true,
            EnableDisableType.ALL,
            null,
            findViewById(R.id.swipeRefresh),
            findViewById(R.id.loadMore),
            findViewById(R.id.layoutProgress)
        )
        // The page starts at 0 so the first fetchQuestions call asks for page 1.
        updatePaginationInfo(0, 0, vipQuestionsList!!.size)
        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
        updateNewQuestionCount()
        // Runs last, after the listeners and pagination state are ready, with the full-screen
        // progress style.
        fetchQuestions(EnableDisableType.PROGRESS_BAR)
    }

    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        when (itemClickType) {
            ItemClickType.CLOSE -> showComingSoonMessageView()
            // Opens a yes/no dialog that carries the question as its model; the positive answer
            // returns through onDialogEventListener with REQUEST_CODE.DELETE.
            ItemClickType.DELETE -> {
                val vipQuestionModel: VipQuestionModel = model as VipQuestionModel
                val msg: String = getString(R.string.dialog_body_delete_question)
                DialogHelper.showPositiveNegativeAlertDialog(
                    this,
                    DialogConst.REQUEST_CODE.DELETE,
                    null,
                    msg,
                    getString(R.string.yes),
                    getString(R.string.no),
                    vipQuestionModel,
                    this
                )
            }
            ItemClickType.DISPLAY -> showComingSoonMessageView()
            else -> LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
        }
    }

    /**
     * Does nothing once the activity is inactive; otherwise it re-enables the views and shows the
     * message.
     */
    fun showErrorMessage(msg: String?) {
        if (isActive()) runOnUiThread(ShowErrorMessageTask(this, msg))
    }

    /**
     * With nothing loaded, the message goes into the empty-list view; otherwise it is shown with
     * showErrorMessageView so the loaded rows stay visible. The loading flag is cleared both at
     * once and again on the UI thread.
     */
    fun showFetchError(msg: String?) {
        if (isActive()) {
            isQuestionsListLoading = false
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (isActive()) {
                        enableDisableViews(
                            true,
                            EnableDisableType.ALL,
                            null,
                            findViewById(R.id.swipeRefresh),
                            findViewById(R.id.loadMore),
                            findViewById(R.id.layoutProgress)
                        )
                        isQuestionsListLoading = false
                        if (vipQuestionsList.isEmpty()) showHideEmptyListErrorView(
                            findViewById(R.id.tvErrorMsg), true, msg
                        ) else showErrorMessageView(msg, true)
                    }
                }
            })
        }
    }

    private fun updateNewQuestionCount() {
        // Puts unReadCount into the format_parentheses string resource.
        findViewById<TextView>(R.id.tvNewQuestionCount).text =
            String.format(getString(R.string.format_parentheses), unReadCount)
    }

    /**
     * A null argument leaves its field unchanged, so callers pass only the values they mean to
     * update.
     */
    private fun updatePaginationInfo(currentPage: Int?, totalSize: Int?, listSize: Int?) {
        if (currentPage != null) paginatedInfo.currentPage = currentPage
        if (totalSize != null) paginatedInfo.totalSize = totalSize
        if (listSize != null) paginatedInfo.listSize = listSize
    }

    /**
     * Runnable that holds the activity so it can be posted with runOnUiThread; it re-enables the
     * views without passing specific views and shows the message, checking isActive when it runs
     * rather than when it is posted.
     */
    private class ShowErrorMessageTask(private val activity: VipRoomQuestionActivity, private val message: String?) :
        Runnable {
        override fun run() {
            if (activity.isActive()) {
                activity.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                activity.showErrorMessageView(message, true)
            }
        }
    }
}
