/*
 * Shows one chat's history in a reversed list and adds messages pushed over the socket. History is
 * fetched in pages under "FETCH_CONVERSATION_MESSAGES". paginationInfo.currentPage is raised
 * before each request and lowered after a failed or unreadable reply. The first page is also
 * stored in SharedPreferences under the key from getChatKey, and that stored copy is shown on the
 * next open. Sending only writes to the socket; the message list grows in onSocketChatOnMessage,
 * which also fills in conversationId for a chat that had none.
 */
package com.welraro.zaplife.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.adapter.ChatAdapter
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.helper.SocketHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.ChatModel
import com.welraro.zaplife.model.api.response.UserInfoModel

/**
 * One conversation with the user in the "userProfile" extra. History is paged from the API,
 * newest at the bottom; messages are sent and received over the socket.
 */
class MessageActivity : BaseActivity(), RecyclerViewItemListener {

    /**
     * Null when the extra is absent. In that case no history loads until a socket message supplies
     * an id.
     */
    private var conversationId: String? = null
    /**
     * The other participant. Its id is the receiver of sent messages and the match used to name a
     * new conversation.
     */
    private var userProfile: UserInfoModel? = null
    /**
     * Index 0 holds the newest message. The list is shared with ChatAdapter by reference.
     */
    private val chats = ArrayList<ChatModel>()
    private var adapter: ChatAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * True only while a load-more request for older messages is out.
     */
    private var isChatListLoading = false
    private val paginationInfo = PaginatedInfoModel()

    /**
     * Only the send icon uses this listener, after shouldProceedClick allows the tap.
     */
    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.ivSend -> clickedSend()
            }
        }
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The layout is reversed, so older pages load while scrolling up.
            if (AppHelper.shouldLoadMore(paginationInfo, null, dy, layoutManager!!, isChatListLoading, true)) {
                isChatListLoading = true
                loadMessages(EnableDisableType.LOAD_MORE)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_message)

        val clRoot: ConstraintLayout = findViewById(R.id.clRoot)
        updateRootView(clRoot)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        conversationId = intent.getStringExtra("conversationId")
        // A missing extra gives null here.
        userProfile = intent.getSerializableExtra("userProfile") as UserInfoModel?

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setUpToolbarWithTitle(toolbar, true, userProfile?.username)

        adapter = ChatAdapter(this, this, chats)
        // Index 0 is drawn at the bottom, so new messages go in at 0.
        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, true)
        val rvChats: RecyclerView = findViewById(R.id.rvChats)
        rvChats.layoutManager = layoutManager
        rvChats.adapter = adapter
        rvChats.addOnScrollListener(scrollListener)

        findViewById<ImageView>(R.id.ivSend).setOnClickListener(clickListener)
        // Appends emojiFilter after the filters the field already has, so those stay in effect.
        findViewById<EditText>(R.id.etMessage).filters =
            arrayOf(*findViewById<EditText>(R.id.etMessage).filters, AppHelper.emojiFilter)

        // No SwipeRefreshLayout is set up on this screen, so null is passed for it in every
        // enableDisableViews call.
        enableDisableViews(true, EnableDisableType.ALL, null, null, findViewById(R.id.loadMore), findViewById(R.id.layoutProgress))
        updatePagination(0, 0, chats.size)
        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)

        // The last stored page shows at once; the first fetched page replaces it.
        conversationId?.let { id ->
            SharedPreferencesHelper.getUserChat(getChatKey(id))?.let { addDataToList(it) }
            loadMessages(EnableDisableType.PROGRESS_BAR)
        }
    }

    /**
     * Example: the id "42" gives the key "chat_42".
     */
    private fun getChatKey(conversationId: String) = "chat_$conversationId"

    private fun clickedSend() {
        val etMessage = findViewById<EditText>(R.id.etMessage)
        // The text is trimmed first, so whitespace-only input sends nothing. Without a receiver
        // id, nothing is sent either.
        val message = etMessage.text.trim().toString()
        val receiverId = userProfile?.id
        if (message.isNotEmpty() && receiverId != null) {
            if (SocketHelper.isConnected()) {
                // The sent message comes back through chatOnMessage and is listed from there.
                SocketHelper.sendChatMessage(receiverId, message)
                etMessage.text.clear()
            } else {
                // The text stays in the field while the socket is down, so it can be sent again.
                showErrorMessageView(getString(R.string.unstable_internet_connection), false)
            }
        }
    }

    /**
     * A null conversationId returns before any view or counter changes.
     */
    private fun loadMessages(enableDisableType: EnableDisableType) {
        val id = conversationId ?: return
        if (isInternetConnected(true)) {
            enableDisableViews(false, enableDisableType, null, null, findViewById(R.id.loadMore), findViewById(R.id.layoutProgress))
            paginationInfo.currentPage += 1
            addToApiRequestCodesList("FETCH_CONVERSATION_MESSAGES")
            ApiHelper.hitApiToFetchConversationMessages(
                this, "FETCH_CONVERSATION_MESSAGES", id, paginationInfo.currentPage,
                AppHelper.getPageSizeListVerticalLarge(), this
            )
        } else {
            showFetchError(getString(R.string.no_internet_connection))
        }
    }

    /**
     * Appends older messages at the end of chats, which is the top of the reversed view. Example:
     * with 30 messages and a page of 30, rows 30 to 59 are inserted.
     */
    private fun addDataToList(list: List<ChatModel>) {
        val size = chats.size
        chats.addAll(list)
        adapter?.notifyItemRangeInserted(size, chats.size - size)
        updatePagination(null, null, chats.size)
    }

    private fun updatePagination(currentPage: Int?, totalSize: Int?, listSize: Int?) {
        if (currentPage != null) paginationInfo.currentPage = currentPage
        if (totalSize != null) paginationInfo.totalSize = totalSize
        if (listSize != null) paginationInfo.listSize = listSize
    }

    /**
     * isActive is checked both before posting and inside the posted block, because the activity
     * may finish in between.
     */
    private fun showFetchError(message: String?) {
        if (isActive()) {
            isChatListLoading = false
            runOnUiThread {
                if (isActive()) {
                    enableDisableViews(true, EnableDisableType.ALL, null, null, findViewById(R.id.loadMore), findViewById(R.id.layoutProgress))
                    if (chats.isEmpty()) {
                        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), true, message)
                    } else {
                        showErrorMessageView(message, true)
                    }
                }
            }
        }
    }

    /**
     * The reply is parsed as a page of ChatModel, the loading flag is cleared, and the total is
     * stored before any UI work.
     */
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "FETCH_CONVERSATION_MESSAGES" -> if (isActive()) {
                val type = object : TypeToken<PaginatedResponse<ChatModel>>() {}.type
                val response = GsonHelper.convertJsonStringToJavaObject<PaginatedResponse<ChatModel>>(data, type)
                isChatListLoading = false
                if (response != null) {
                    updatePagination(null, response.total, null)
                    val page = response.data?.filterNotNull() ?: listOf()
                    // Read before the UI block is posted. A value of 1 means this reply is for the
                    // newest page.
                    val isFirstPage = paginationInfo.currentPage == 1
                    if (isFirstPage) {
                        // Only page 1 is stored, as JSON, so the stored copy holds the newest
                        // messages from the last first-page fetch.
                        conversationId?.let { SharedPreferencesHelper.storeUserChat(getChatKey(it), GsonHelper.convertJavaObjectToJsonString(page)) }
                    }
                    runOnUiThread {
                        if (isActive()) {
                            enableDisableViews(true, EnableDisableType.ALL, null, null, findViewById(R.id.loadMore), findViewById(R.id.layoutProgress))
                            if (isFirstPage) {
                                // Clearing also removes the stored rows shown at start and any
                                // socket messages that arrived before this reply. The filter below
                                // then compares against an empty list, so the whole page goes in.
                                chats.clear()
                                adapter?.notifyDataSetChanged()
                            }
                            // Messages that arrived over the socket push older ones onto later
                            // pages, so a page can repeat messages already listed.
                            addDataToList(page.filter { chat -> chats.none { it.id == chat.id } })
                            showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
                        }
                    }
                } else {
                    // An unreadable reply undoes the counter raise, so the same page is asked for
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
            "FETCH_CONVERSATION_MESSAGES" -> {
                // Example: a failed request for page 2 takes the counter from 2 back to 1.
                paginationInfo.currentPage -= 1
                showFetchError(message)
            }
        }
    }

    /**
     * Only messages of this conversation are listed. Without a conversation yet, the first
     * message exchanged with this user names it.
     */
    override fun onSocketChatOnMessage(chatModel: ChatModel) {
        super.onSocketChatOnMessage(chatModel)
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    val otherId = userProfile?.id
                    // Example: opened without a conversationId, a message whose sender or receiver
                    // id equals userProfile.id sets conversationId to that message's conversation,
                    // and the check below then lists the message.
                    if (conversationId == null
                        && (chatModel.sender?.id == otherId || chatModel.receiver?.id == otherId)) {
                        conversationId = chatModel.conversation
                    }
                    // A message without a conversation id is never listed.
                    if (chatModel.conversation != null && chatModel.conversation == conversationId) {
                        chats.add(0, chatModel)
                        adapter?.notifyItemInserted(0)
                        // The total goes up by one, so the paging info counts the new message.
                        updatePagination(null, paginationInfo.totalSize + 1, chats.size)
                        // Position 0 is the bottom of the reversed layout, so the view follows the
                        // newest message.
                        findViewById<RecyclerView>(R.id.rvChats).scrollToPosition(0)
                        showHideEmptyListErrorView(findViewById(R.id.tvErrorMsg), false, null)
                    }
                }
            }
        }
    }

    /**
     * Taps on chat rows are only logged.
     */
    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        LogHelper.debug(TAG, "onRecyclerViewItemClick: itemClickType- $itemClickType")
    }

    /**
     * Back and toolbar home both close without setting a result.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishCurrentActivity()
    }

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
     * The messages are emptied and the adapter dropped before the base class tears down.
     */
    override fun onDestroy() {
        chats.clear()
        adapter = null
        super.onDestroy()
    }
}
