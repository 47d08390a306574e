/*
 * Shows the user's conversations as a paged list and keeps their order current from socket
 * messages. Start-up, refreshContent, pull-to-refresh and scrolling near the end all go through
 * loadConversations, which raises paginationInfo.currentPage and sends "FETCH_CONVERSATIONS".
 * onApiSuccess appends the page, while onApiFailure lowers the counter and reports the error. An
 * incoming socket message either moves an already listed conversation to the top or triggers a
 * reload from page 1. Coming back from MessageActivity, which is started with request code 1122,
 * also reloads from page 1.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.adapter.ConversationAdapter
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.ChatModel
import com.welraro.zaplife.model.api.response.ConversationModel
import com.welraro.zaplife.model.api.response.UserInfoModel

/**
 * The user's conversations, newest first. A row opens its chat in MessageActivity, and the avatar
 * opens the other participant's profile.
 */
class ConversationActivity : BaseActivity(), RecyclerViewItemListener {

    /**
     * Public and shared by reference with ConversationAdapter. It exists from onPostCreate on, and
     * each change is followed by a notify call.
     */
    var conversationList: ArrayList<ConversationModel>? = null
    private var adapter: ConversationAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Public. True only while a load-more request is out, and passed to shouldLoadMore on each
     * scroll.
     */
    var isConversationListLoading: Boolean = false
    /**
     * currentPage is the last page asked for; 0 means none has been requested yet.
     */
    private val paginationInfo = PaginatedInfoModel()

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            checkAndLoadMoreConversationsData(dy)
        }
    }

    /**
     * Pull-to-refresh reloads with the swipe indicator. The other reloads through refreshContent
     * use the progress bar.
     */
    private val refreshListener = SwipeRefreshLayout.OnRefreshListener { refreshContent(EnableDisableType.SWIPE_REFRESH) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)

        val clRoot: ConstraintLayout = findViewById(R.id.clRoot)
        updateRootView(clRoot)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setUpToolbarWithTitle(toolbar, true, getString(R.string.messages))

        conversationList = ArrayList()
        adapter = ConversationAdapter(this, this, conversationList!!)
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val rvConversations: RecyclerView = findViewById(R.id.rvConversations)
        rvConversations.layoutManager = layoutManager
        rvConversations.adapter = adapter
        rvConversations.addOnScrollListener(scrollListener)

        val swipeRefresh: SwipeRefreshLayout = findViewById(R.id.swipeRefresh)
        setUpSwipeRefreshLayout(swipeRefresh)
        swipeRefresh.setOnRefreshListener(refreshListener)

        // The order here (views enabled, paging reset to 0, error hidden, then load) matches
        // refreshContent, so the first request asks for page 1.
        enableDisableViews(true, EnableDisableType.ALL, null, swipeRefresh, findViewById(R.id.loadMore), findViewById(R.id.layoutProgress))
        updatePagination(0, 0, conversationList!!.size)
        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
        loadConversations(EnableDisableType.PROGRESS_BAR)
    }

    /**
     * Starts over from page 1. Pending calls are cancelled, the rows removed, the counter set to 0
     * and the loading flag cleared, so that loadConversations raises the counter to 1. It is
     * called by pull-to-refresh, onActivityResult and socket messages for conversations that are
     * not listed.
     */
    private fun refreshContent(enableDisableType: EnableDisableType) {
        LogHelper.debug(TAG, "refreshContent")
        cancelAllPendingApiCalls()
        conversationList!!.clear()
        adapter?.notifyDataSetChanged()
        updatePagination(0, 0, conversationList!!.size)
        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
        isConversationListLoading = false
        loadConversations(enableDisableType)
    }

    /**
     * With no connection, only the error shows and the counter is left alone. With a connection,
     * the counter rises before the request, for example from 0 to 1 on the first load, and the
     * small vertical page size is used.
     */
    private fun loadConversations(enableDisableType: EnableDisableType) {
        if (isInternetConnected(true)) {
            enableDisableViews(
                false, enableDisableType, null,
                findViewById(R.id.swipeRefresh), findViewById(R.id.loadMore), findViewById(R.id.layoutProgress)
            )
            paginationInfo.currentPage += 1
            addToApiRequestCodesList("FETCH_CONVERSATIONS")
            ApiHelper.hitApiToFetchConversations(
                this, "FETCH_CONVERSATIONS", paginationInfo.currentPage,
                AppHelper.getPageSizeListVerticalSmall(), this
            )
        } else {
            showFetchError(getString(R.string.no_internet_connection))
        }
    }

    /**
     * shouldLoadMore is given the scroll delta, the layout manager, the paging info and the
     * loading flag. The flag is set before the request, so later scroll events during it see the
     * load in progress.
     */
    private fun checkAndLoadMoreConversationsData(dy: Int) {
        if (AppHelper.shouldLoadMore(paginationInfo, null, dy, layoutManager!!, isConversationListLoading, false)) {
            isConversationListLoading = true
            loadConversations(EnableDisableType.LOAD_MORE)
        }
    }

    /**
     * Appends at the end and announces only the new range. Example: with 10 rows and a page of 10,
     * rows 10 to 19 are inserted and listSize becomes 20.
     */
    private fun addDataToList(list: List<ConversationModel>) {
        val size = conversationList!!.size
        conversationList!!.addAll(list)
        adapter?.notifyItemRangeInserted(size, conversationList!!.size - size)
        updatePagination(null, null, conversationList!!.size)
    }

    /**
     * A null argument leaves that field unchanged.
     */
    private fun updatePagination(currentPage: Int?, totalSize: Int?, listSize: Int?) {
        if (currentPage != null) paginationInfo.currentPage = currentPage
        if (totalSize != null) paginationInfo.totalSize = totalSize
        if (listSize != null) paginationInfo.listSize = listSize
    }

    /**
     * isActive is checked both before posting and inside the posted block, because the activity
     * may finish in between. The error goes to tvErrorMsg when the list is empty, and to a message
     * over the rows otherwise.
     */
    private fun showFetchError(message: String?) {
        if (isActive()) {
            isConversationListLoading = false
            runOnUiThread {
                if (isActive()) {
                    enableDisableViews(
                        true, EnableDisableType.ALL, null,
                        findViewById(R.id.swipeRefresh), findViewById(R.id.loadMore), findViewById(R.id.layoutProgress)
                    )
                    if (conversationList!!.isEmpty()) {
                        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), true, message)
                    } else {
                        showErrorMessageView(message, true)
                    }
                }
            }
        }
    }

    /**
     * The other participant is whichever of sender and receiver is not the signed-in user.
     */
    private fun getOtherUser(conversation: ConversationModel): UserInfoModel? {
        return if (conversation.sender?.id == SharedPreferencesHelper.getUserId()) conversation.receiver else conversation.sender
    }

    /**
     * MessageActivity reads the "conversationId" and "userProfile" extras in its onPostCreate. The
     * request code 1122 is matched in onActivityResult.
     */
    private fun goToMessageActivity(conversation: ConversationModel) {
        val intent = Intent(this, MessageActivity::class.java)
        intent.putExtra("conversationId", conversation.id)
        intent.putExtra("userProfile", getOtherUser(conversation))
        fireIntentForwardForResult(intent, 1122, true)
    }

    /**
     * The reply is parsed as a page of ConversationModel. The loading flag is cleared whatever the
     * outcome, the total is stored at once, and the rows are added on the UI thread with null
     * entries dropped.
     */
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "FETCH_CONVERSATIONS" -> if (isActive()) {
                val type = object : TypeToken<PaginatedResponse<ConversationModel>>() {}.type
                val response = GsonHelper.convertJsonStringToJavaObject<PaginatedResponse<ConversationModel>>(data, type)
                isConversationListLoading = false
                if (response != null) {
                    updatePagination(null, response.total, null)
                    runOnUiThread {
                        if (isActive()) {
                            enableDisableViews(
                                true, EnableDisableType.ALL, null,
                                findViewById(R.id.swipeRefresh), findViewById(R.id.loadMore), findViewById(R.id.layoutProgress)
                            )
                            addDataToList(response.data?.filterNotNull() ?: listOf())
                            // Only true when nothing has loaded at all; in that case the
                            // empty-list text replaces the list.
                            if (conversationList!!.isEmpty()) {
                                showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), true, getString(R.string.empty_list_messages))
                            }
                        }
                    }
                } else {
                    // An unreadable reply undoes the counter raise, so the same page is requested
                    // next time.
                    paginationInfo.currentPage -= 1
                    showFetchError(getString(R.string.error_occurred))
                }
            }
        }
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "FETCH_CONVERSATIONS" -> {
                // Example: a failed request for page 2 takes the counter from 2 back to 1.
                paginationInfo.currentPage -= 1
                showFetchError(message)
            }
        }
    }

    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        when (itemClickType) {
            // A null model is ignored.
            ItemClickType.DETAIL -> (model as ConversationModel?)?.let { goToMessageActivity(it) }
            ItemClickType.SHOW_USER_PROFILE -> {
                // The avatar tap carries a UserInfoModel, and a null one does nothing. The profile
                // opens through goToHomeSecondActivity as OTHER_PROFILE_FRAGMENT, with that user
                // attached.
                val userInfoModel = model as UserInfoModel? ?: return
                val loadFragmentModel = LoadFragmentModel(HomeFragmentType.OTHER_PROFILE_FRAGMENT)
                loadFragmentModel.userInfoModel = userInfoModel
                goToHomeSecondActivity(loadFragmentModel)
            }
            else -> LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Back from a chat: its last message may have changed.
        if (requestCode == 1122) {
            // Runs for any result code, and reloads from page 1 with the progress bar.
            refreshContent(EnableDisableType.PROGRESS_BAR)
        }
    }

    /**
     * A new message moves its conversation to the top with the message shown; a message of a
     * conversation not loaded yet reloads the list.
     */
    override fun onSocketChatOnMessage(chatModel: ChatModel) {
        super.onSocketChatOnMessage(chatModel)
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    // Rows are matched on the conversation id carried by the message. Example: a
                    // match at index 3 is removed, has its preview fields taken from the message,
                    // and goes back in at index 0, so rows 0 to 2 each move down one place.
                    val position = conversationList!!.indexOfFirst { it.id == chatModel.conversation }
                    if (position >= 0) {
                        val conversation = conversationList!!.removeAt(position)
                        conversation.message = chatModel.message
                        conversation.createdAtSeconds = chatModel.createdAtSeconds
                        conversation.read = chatModel.read
                        conversation.sender = chatModel.sender
                        conversation.receiver = chatModel.receiver
                        conversationList!!.add(0, conversation)
                        // Both the order and the contents changed, so every row is redrawn.
                        adapter?.notifyDataSetChanged()
                    } else {
                        // The conversation is not among the loaded rows, so the whole list is
                        // reloaded from page 1.
                        refreshContent(EnableDisableType.PROGRESS_BAR)
                    }
                }
            }
        }
    }

    /**
     * Back and toolbar home both close without setting a result.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishCurrentActivity()
    }

    /**
     * A click rejected by shouldProceedClick is still reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (AppHelper.shouldProceedClick()) {
            when (item.itemId) {
                android.R.id.home -> finishCurrentActivity()
                else -> return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun enableDisableViews(
        status: Boolean, enableDisableType: EnableDisableType?, message: String?,
        swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?, progressView: View?
    ) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    /**
     * The rows are emptied and the adapter released before the base class tears down.
     */
    override fun onDestroy() {
        conversationList?.clear()
        adapter?.destroyObjects()
        adapter = null
        super.onDestroy()
    }
}
