/*
 * Drives the chat panel, gift sending and viewer-role checks shared by event and VIP-room live
 * screens, on top of BaseLiveActivity. A subclass passes its views in through updateViews, then
 * calls initData, setUpMessageRecyclerViewWithAdapterAndListener and setListeners; the list and
 * the toggle act only on views handed over first, so the wiring depends on that order. When the
 * socket reports a subscribed room, chat history and gifts are requested page by page over the
 * API. Each page counter moves forward before a request and back again on failure. Replies come
 * back through onApiSuccess and onApiFailure keyed by request-code strings, and live socket
 * messages are put at index 0 of the same list the reverse-layout RecyclerView shows.
 */
package com.welraro.zaplife.activity.base

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.android.material.imageview.ShapeableImageView
import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.BuyTokenActivity
import com.welraro.zaplife.activity.HomeSecondActivity
import com.welraro.zaplife.activity.RequestActivity
import com.welraro.zaplife.adapter.CommentAdapter
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.AdmissionType
import com.welraro.zaplife.enums.DanceFloorType
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.InvitationStatusType
import com.welraro.zaplife.enums.LayoutType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.helper.SocketHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.PaginatedInfoModel
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.api.response.CommentModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.GiftModel
import com.welraro.zaplife.model.api.response.ProfileModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.api.response.VipRoomMemberModel
import com.welraro.zaplife.model.api.response.VipRoomModel
import unnamed.ChatListFailedTask
import unnamed.ChatListUpdater
import unnamed.GiftListUpdater
import unnamed.GiftsFailedTask
import unnamed.ProfileErrorTask
import unnamed.ProfileLoadedTask
import unnamed.applyLayoutManager

/**
 * Subclasses provide the concrete layout; this class only reaches views by the ids R.id.ivSend,
 * R.id.clCommentLayout, R.id.ivUser and R.id.etAddComment, so every subclass layout must contain
 * them.
 */
abstract class BaseEventOrVipLiveActivity : BaseLiveActivity() {

    /**
     * Shown and hidden together with the comment input row by setCommentLayoutVisible.
     */
    protected var messagesLayout: View? = null

    protected var messagesRecyclerView: RecyclerView? = null

    /**
     * Passed to enableDisableViews as the load-more indicator while a chat page is being fetched.
     */
    internal var loadMoreMessages: View? = null

    /**
     * When null, getCurrentEventModel falls back to the "eventModel" intent extra;
     * fetchChatMessages dereferences it with !!, so it must be set before any chat fetch.
     */
    internal var eventModel: EventModel? = null

    var vipRoomModel: VipRoomModel? = null

    /**
     * The entry of eventModel.hostOnes flagged current, refreshed by updateCurrentHostUserInfo
     * whenever the event model changes.
     */
    var currentHostOneUserInfo: UserInfoModel? = null

    var currentHostTwoUserInfo: UserInfoModel? = null

    private var commentAdapter: CommentAdapter? = null

    private var messageLayoutManager: LinearLayoutManager? = null

    /**
     * Passed to AppHelper.shouldLoadMore so scrolling does not start a second chat page while one
     * is outstanding; set in loadMoreChatIfNeeded and cleared on success or failure.
     */
    internal var isChatListLoading = false

    /**
     * Null until a scroll triggers a load-more, after which both fetch methods pass LOAD_MORE to
     * enableDisableViews.
     */
    private var enableDisableType: EnableDisableType? = null

    /**
     * The same instance is given to CommentAdapter, so every change here has to be followed by a
     * matching notify call; index 0 holds the newest message.
     */
    private var chatMessages: ArrayList<CommentModel> = ArrayList()

    private var messageToggleView: ImageView? = null

    /**
     * Cleared once the socket reports the room's last message; while it is true, each room
     * subscription wipes the chat and reloads history and gifts.
     */
    private var shouldLoadLastMessages = true

    /**
     * Chat and gift paging keep separate counters, so a failure in one never moves the other's
     * page.
     */
    private val chatPaginationInfo = PaginatedInfoModel()

    private val giftsPaginationInfo = PaginatedInfoModel()

    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {
        // Passes every argument unchanged to BaseLiveActivity.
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
     * Shows both views, loads the gift's GIF, hides the static image once the GIF is ready and
     * hides the animation after one loop; a load failure hides both, and returning false lets
     * Glide carry on with its default handling of the target.
     */
    fun showGiftAnimation(
        ivGiftImage: ImageView,
        ivGiftAnimation: ImageView,
        giftModel: GiftModel
    ) {
        // isActive is checked again inside the runnable because it may run after the activity has
        // stopped being active.
        if (isActive()) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (isActive()) {
                        ivGiftImage.setVisibility(View.VISIBLE)
                        ivGiftAnimation.setVisibility(View.VISIBLE)
                        MediaHelper.loadGifImage(
                            this@BaseEventOrVipLiveActivity, ivGiftAnimation,
                            MediaHelper.getCompleteMediaUrl(
                                giftModel.gif
                            ), ImageType.GIFT_ANIMATION, object : RequestListener<GifDrawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<GifDrawable>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    ivGiftImage.setVisibility(View.GONE)
                                    ivGiftAnimation.setVisibility(View.GONE)
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: GifDrawable?,
                                    model: Any?,
                                    target: Target<GifDrawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    ivGiftImage.setVisibility(View.GONE)
                                    if (resource != null) {
                                        // Play the gift animation once, then hide it
                                        resource.setLoopCount(1)
                                        resource.registerAnimationCallback(object :
                                            Animatable2Compat.AnimationCallback() {
                                            override fun onAnimationEnd(drawable: Drawable) {
                                                ivGiftAnimation.setVisibility(View.GONE)
                                            }
                                        })
                                    } else {
                                        ivGiftAnimation.setVisibility(View.GONE)
                                    }
                                    return false
                                }
                            })
                    }
                }
            })
        }
    }

    /**
     * The third LinearLayoutManager argument turns on reverse layout, so item 0 (the newest
     * message) sits at the bottom, and older pages appended to the end show above it. The scroll
     * listener added here is what drives paging.
     */
    fun setUpMessageRecyclerViewWithAdapterAndListener(listener: RecyclerViewItemListener) {
        commentAdapter = CommentAdapter(this, listener, chatMessages)
        val manager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true)
        messageLayoutManager = manager
        messagesRecyclerView?.let {
            it.applyLayoutManager(manager)
            it.setAdapter(commentAdapter)
            it.addOnScrollListener(scrollListener)
        }
    }

    /**
     * A null argument leaves that value as it was.
     */
    protected fun updatePaginationInfo(
        currentPage: Int?,
        totalSize: Int?,
        listSize: Int?
    ) {
        totalSize?.let {
            chatPaginationInfo.setTotalSize(it)
        }
        listSize?.let {
            chatPaginationInfo.setListSize(it)
        }
    }

    /**
     * Appends an older page at the end and notifies only the new range; with 20 messages held and
     * 10 arriving, positions 20 to 29 are inserted. The caller's list is cleared afterwards, so it
     * must not be reused.
     */
    fun addChatDataToList(list: ArrayList<CommentModel>) {
        val size = chatMessages.size
        chatMessages.addAll(list)
        commentAdapter?.notifyItemRangeInserted(size, list.size)
        list.clear()
        updatePaginationInfo(null, null, chatMessages.size)
    }

    fun getCurrentEventModel(): EventModel? {
        // The field wins; the intent extra is read again on every call while the field is null.
        return eventModel ?: intent.getSerializableExtra("eventModel") as EventModel?
    }

    fun getCurrentVipRoomModel(): VipRoomModel? {
        return vipRoomModel ?: intent.getSerializableExtra("vipRoomModel") as VipRoomModel?
    }

    /**
     * updateCurrentHostUserInfo reads eventModel, so it has to run after the models are assigned.
     */
    open fun initData() {
        eventModel = getCurrentEventModel()
        vipRoomModel = getCurrentVipRoomModel()
        updateCurrentHostUserInfo()
    }

    fun updateEventModel(model: EventModel) {
        eventModel = model
        updateCurrentHostUserInfo()
    }

    protected fun updateCurrentHostUserInfo() {
        // find returns the first entry whose current flag is true; a null list, no match or a null
        // flag leaves the field null.
        currentHostOneUserInfo = eventModel?.hostOnes?.find { it.current == true }
        currentHostTwoUserInfo = eventModel?.hostTwos?.find { it.current == true }
    }

    fun updateViews(
        ivMessage: ImageView,
        clMessagesLayout: View,
        rvMessages: RecyclerView,
        loadMoreMessages: View
    ) {
        // Stores the views that later setup, paging and toggling act on; nothing is wired here.
        messageToggleView = ivMessage
        messagesLayout = clMessagesLayout
        messagesRecyclerView = rvMessages
        this.loadMoreMessages = loadMoreMessages
    }

    /**
     * The send button and comment row are looked up by id, so the layout must contain them; the
     * toggle is wired only if updateViews ran first.
     */
    open fun setListeners() {
        messageToggleView?.setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivSend).setOnClickListener(clickListener)
        findViewById<LinearLayoutCompat>(R.id.clCommentLayout).setOnClickListener(clickListener)
    }

    open fun updateDataInUI() {
        // Loads the stored user's thumbnail into the avatar next to the comment input.
        val userInfo = SharedPreferencesHelper.getUserInfoModel()
        val profileImage = MediaHelper.getCompleteMediaUrl(userInfo?.thumbnail)
        val ivUser = findViewById<ShapeableImageView>(R.id.ivUser)
        MediaHelper.loadImage(this, ivUser, null, profileImage, ImageType.USER)
    }

    protected fun setCommentLayoutVisible(status: Boolean) {
        // The input row and the message list always share one visibility state.
        findViewById<LinearLayoutCompat>(R.id.clCommentLayout).setVisibility(if (status) View.VISIBLE else View.GONE)
        messagesLayout?.setVisibility(if (status) View.VISIBLE else View.GONE)
    }

    /**
     * Deselects the toggle and applies that state, so the chat panel starts hidden; clickedMessage
     * flips it from there.
     */
    fun initMessageToggleLayout(ivMessage: ImageView) {
        with(ivMessage) {
            this.setSelected(false)
            setCommentLayoutVisible(this.isSelected())
        }
    }

    protected fun isCurrentHostOneId(userId: String?): Boolean {
        // A user counts as current host one only when both the resolved host entry and the event's
        // currentHostOneId carry that id.
        return currentHostOneUserInfo?.id == userId && eventModel?.currentHostOneId == userId
    }

    protected fun isCurrentHostTwoId(userId: String?): Boolean {
        return currentHostTwoUserInfo?.id == userId && eventModel?.currentHostTwoId == userId
    }

    fun isUserCurrentHostOne(): Boolean {
        return isCurrentHostOneId(SharedPreferencesHelper.getUserId())
    }

    fun isUserCurrentHostTwo(): Boolean {
        return isCurrentHostTwoId(SharedPreferencesHelper.getUserId())
    }

    fun isUserEventOrganizer(): Boolean {
        // A null or empty organizer list yields false.
        return eventModel?.organizers?.takeIf(List<UserInfoModel>::isNotEmpty)
            ?.any { it.id == SharedPreferencesHelper.getUserId() }
            ?: false
    }

    fun isUserEventOwner(): Boolean {
        return eventModel?.userInfo?.id == SharedPreferencesHelper.getUserId()
    }

    fun isUserVipRoomOwner(): Boolean {
        return vipRoomModel?.userInfo?.id == SharedPreferencesHelper.getUserId()
    }

    fun isUserAcceptedVipRoomMember(): Boolean {
        // Only members whose invitation is ACCEPTED count; a pending or other status does not.
        return vipRoomModel?.members?.takeIf(List<VipRoomMemberModel>::isNotEmpty)?.any {
            it.userInfo.id == SharedPreferencesHelper.getUserId() && it.invitationStatusType == InvitationStatusType.ACCEPTED
        } ?: false
    }

    /**
     * These flag checks all read eventModel; a null model or a null flag gives false.
     */
    fun isDanceFloorEnabled(): Boolean {
        return eventModel?.danceFloor ?: false
    }

    fun isDanceFloorAutoRotation(): Boolean {
        return eventModel?.danceFloorType == DanceFloorType.DF_AUTO
    }

    fun isDanceFloorManualRotation(): Boolean {
        return eventModel?.danceFloorType == DanceFloorType.DF_MANUAL
    }

    fun isShootYourShotEnabled(): Boolean {
        return eventModel?.sys ?: false
    }

    fun isVipEnabled(): Boolean {
        return eventModel?.vipRoom ?: false
    }

    fun isEventFree(): Boolean {
        return eventModel?.admissionType == AdmissionType.FREE
    }

    fun isHostTwoEnabled(): Boolean {
        return eventModel?.layoutType == LayoutType.L_HOST_2
    }

    /**
     * Acts only while frameLayout is selected. With no user at all an error is shown; if either
     * the UID or the profile's uid is the signed-in user's, nothing happens; with only a UID the
     * profile is fetched first and handled in onFetchUserProfileSuccess; otherwise the dialog
     * opens at once.
     */
    fun checkAndShowGiftDialog(
        userInfo: UserInfoModel?,
        userUID: Int?,
        frameLayout: FrameLayout
    ) {
        if (frameLayout.isSelected()) {
            if (userUID == null && userInfo == null) {
                showErrorMessageView(
                    getString(R.string.please_select_user_for_gift),
                    false
                )
            } else {
                // Gifts cannot be sent to the logged-in user
                if (userUID != SharedPreferencesHelper.getUID() && userInfo?.uid != SharedPreferencesHelper.getUID()) {
                    // Reached only when the UID is known but no profile is; the request code
                    // routes the reply back through onApiSuccess.
                    if (userInfo == null && userUID != null) {
                        if (isInternetConnected(true)) {
                            enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
                            addToApiRequestCodesList("FETCH_USER_PROFILE")
                            ApiHelper.hitApiToFetchUserProfile(
                                this,
                                "FETCH_USER_PROFILE",
                                userUID.toString(),
                                this
                            )
                        }
                    } else {
                        showUserGiftDialog(userInfo)
                    }
                }
            }
        }
    }

    /**
     * Shoot-your-shot is offered only when the event has it on, the target is not a current host
     * and the viewer is not one either; claim-treat needs the dance floor on and a non-host
     * target. For example, with sys on, host one viewing an audience member gets shoot-your-shot
     * off.
     */
    internal fun showUserGiftDialog(userInfo: UserInfoModel?) {
        userInfo?.let {
            val isCurrentHost =
                isCurrentHostOneId(userInfo.id) || isCurrentHostTwoId(userInfo.id)
            val enableShootYourShot =
                isShootYourShotEnabled() && !isCurrentHost && !isUserCurrentHostOne() && !isUserCurrentHostTwo()
            val enableClaimTreat = isDanceFloorEnabled() && !isCurrentHost

            DialogHelper.showGiftDialog(
                this,
                DialogConst.REQUEST_CODE.GIFT,
                it,
                enableShootYourShot,
                enableClaimTreat,
                eventModel?.id,
                this
            )
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        // The base class handles every reply first; the strings below must match the codes used
        // when the request was sent.
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "FETCH_EVENT_GROUP_MESSAGES" -> {
                onFetchLiveMessagesSuccess(data)
            }

            "FETCH_GIFTS" -> {
                onFetchGiftsSuccess(data)
            }

            "FETCH_USER_PROFILE" -> {
                onFetchUserProfileSuccess(data)
            }
        }
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "FETCH_EVENT_GROUP_MESSAGES" -> {
                // Undoing the pre-request increment means the next fetch asks for the same page
                // again: if page 3 fails, the counter goes back to 2 and the retry requests 3.
                chatPaginationInfo.setCurrentPage(chatPaginationInfo.getCurrentPage() - 1)
                onFetchLiveMessagesFailed()
            }

            "FETCH_GIFTS" -> {
                giftsPaginationInfo.setCurrentPage(giftsPaginationInfo.getCurrentPage() - 1)
                onGiftFetchFailed()
            }

            "FETCH_USER_PROFILE" -> {
                // Profile failures show the server message on the UI thread; there is no page
                // counter to roll back.
                if (isActive()) {
                    runOnUiThread(ProfileErrorTask(this, message))
                }
            }
        }
    }

    /**
     * Called from the scroll listener with the vertical scroll delta. When
     * AppHelper.shouldLoadMore agrees, the loading flag and LOAD_MORE type are set before the
     * fetch so the indicator is used and repeat triggers are blocked. messageLayoutManager is
     * non-null here because the listener is only attached after it is created.
     */
    private fun loadMoreChatIfNeeded(positionStart: Int) {
        if (
            AppHelper.shouldLoadMore(
                chatPaginationInfo,
                null,
                positionStart,
                messageLayoutManager!!,
                isChatListLoading,
                true
            )
        ) {
            isChatListLoading = true
            enableDisableType = EnableDisableType.LOAD_MORE
            fetchChatMessages()
        }
    }

    private fun onFetchLiveMessagesSuccess(data: Any) {
        if (isActive()) {
            // Gson needs a TypeToken to keep the generic element type; an unparsable reply gives
            // null and is handled as a failure.
            val paginatedUsersData = GsonHelper.convertJsonStringToJavaObject(
                data,
                object : TypeToken<PaginatedResponse<CommentModel>>() {}.type
            ) as PaginatedResponse<CommentModel>?

            isChatListLoading = false

            // Only the total is recorded here; the list size changes once ChatListUpdater adds the
            // rows on the UI thread.
            if (paginatedUsersData != null) {
                updatePaginationInfo(null, paginatedUsersData.total, null)
                if (isActive()) {
                    runOnUiThread(ChatListUpdater(this, paginatedUsersData))
                }
            } else {
                // A reply that does not parse undoes the page increment, just as a network failure
                // does.
                chatPaginationInfo.setCurrentPage(chatPaginationInfo.getCurrentPage() - 1)
                onFetchLiveMessagesFailed()
            }
        }
    }

    private fun onFetchLiveMessagesFailed() {
        if (isActive()) {
            // The loading flag is cleared so the next scroll can retry.
            isChatListLoading = false
            runOnUiThread(ChatListFailedTask(this))
        }
    }

    private fun onFetchGiftsSuccess(data: Any) {
        if (isActive()) {
            val paginatedUsersData = GsonHelper.convertJsonStringToJavaObject(
                data,
                object : TypeToken<PaginatedResponse<GiftModel>>() {}.type
            ) as PaginatedResponse<GiftModel>?

            if (paginatedUsersData != null) {
                // A null total leaves the previous total unchanged.
                paginatedUsersData.total?.let(giftsPaginationInfo::setTotalSize)
                if (isActive()) {
                    runOnUiThread(GiftListUpdater(this, paginatedUsersData))
                }
            } else {
                // An unparsable gift reply rolls back the gift page just as a network failure
                // does.
                giftsPaginationInfo.setCurrentPage(giftsPaginationInfo.getCurrentPage() - 1)
                onGiftFetchFailed()
            }
        }
    }

    private fun onGiftFetchFailed() {
        if (isActive()) {
            runOnUiThread(GiftsFailedTask(this))
        }
    }

    private fun onFetchUserProfileSuccess(data: Any) {
        if (isActive()) {
            // A null result, from an unparsable reply, leads to the generic error message instead
            // of the gift dialog.
            val profileModel =
                GsonHelper.convertJsonStringToJavaObject(data, ProfileModel::class.java)

            if (profileModel != null) {
                if (isActive()) {
                    runOnUiThread(ProfileLoadedTask(this, profileModel))
                }
            } else {
                val error = getString(R.string.error_occurred)
                if (isActive()) {
                    runOnUiThread(ProfileErrorTask(this, error))
                }
            }
        }
    }

    protected fun fetchChatMessages() {
        // When offline, the failure path runs without touching the page counter, so nothing needs
        // undoing.
        if (isInternetConnected(true)) {
            enableDisableViews(false, enableDisableType, null, null, loadMoreMessages, null)
            // The page counter advances before the call, so each fetch asks for the page after the
            // last one requested. A failed request takes it back.
            chatPaginationInfo.setCurrentPage(chatPaginationInfo.getCurrentPage() + 1)
            addToApiRequestCodesList("FETCH_EVENT_GROUP_MESSAGES")
            // The VIP room id is sent when present, so the same call serves both an event chat and
            // a VIP-room chat.
            ApiHelper.hitApiToFetchEventPreviousMessages(
                this,
                "FETCH_EVENT_GROUP_MESSAGES",
                eventModel!!.id,
                vipRoomModel?.id,
                chatPaginationInfo.getCurrentPage(),
                AppHelper.getPageSizeListVerticalLarge(),
                this
            )
        } else {
            onFetchLiveMessagesFailed()
        }
    }

    fun fetchUsersGifts() {
        // Follows the chat fetch pattern: increment before the call, roll back in onApiFailure,
        // with no load-more view.
        if (isInternetConnected(true)) {
            enableDisableViews(false, enableDisableType, null, null, null, null)
            giftsPaginationInfo.setCurrentPage(giftsPaginationInfo.getCurrentPage() + 1)
            addToApiRequestCodesList("FETCH_GIFTS")
            ApiHelper.hitApiToFetchGifts(
                this,
                "FETCH_GIFTS",
                giftsPaginationInfo.getCurrentPage(),
                AppHelper.getPageSizeListVerticalLarge(),
                this
            )
        } else {
            onGiftFetchFailed()
        }
    }

    internal fun goToBuyTokenActivity() {
        // Opened for a result under a fixed request code.
        fireIntentForwardForResult(
            Intent(this, BuyTokenActivity::class.java),
            1118,
            true
        )
    }

    /**
     * The models are read through the getters so intent-only values are passed on too, letting the
     * next screen rebuild the same event or room context.
     */
    override fun goToHomeSecondActivity(loadFragmentModel: LoadFragmentModel) {
        val intent = Intent(this, HomeSecondActivity::class.java)
        intent.putExtra("loadFragmentModel", loadFragmentModel)
        intent.putExtra("eventModel", getCurrentEventModel())
        intent.putExtra("vipRoomModel", getCurrentVipRoomModel())
        fireIntentForwardWithFinish(intent, false)
    }

    override fun goToRequestActivity(invitationStatusType: InvitationStatusType) {
        val intent = Intent(this, RequestActivity::class.java)
        intent.putExtra("InvitationStatusType", invitationStatusType)
        intent.putExtra("eventModel", getCurrentEventModel())
        intent.putExtra("vipRoomModel", getCurrentVipRoomModel())
        fireIntentForwardWithFinish(intent, false)
    }

    /**
     * Every scroll event, whatever its direction, goes through loadMoreChatIfNeeded.
     */
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            loadMoreChatIfNeeded(dy)
        }
    }

    /**
     * A tap is dropped if AppHelper.shouldProceedClick returns false. The toggle branch matches
     * only R.id.ivMessage, so a toggle view with another id gets no response.
     */
    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.clCommentLayout -> {
                    clickedCommentLayout()
                }

                R.id.ivMessage -> {
                    clickedMessage()
                }

                R.id.ivSend -> {
                    clickedSend()
                }
            }
        }
    }

    /**
     * The empty body only consumes the tap on the comment row.
     */
    private fun clickedCommentLayout() {
        // Taps on the comment layout are consumed without further action
    }

    private fun clickedMessage() {
        messageToggleView?.let {
            // The new selection state becomes the panel's visibility: selected shows it.
            it.setSelected(!it.isSelected())
            setCommentLayoutVisible(it.isSelected())
        }
    }

    private fun clickedSend() {
        // Whitespace is trimmed, so an input of only spaces sends nothing and is not cleared.
        val message = findViewById<EditText>(R.id.etAddComment).getText().trim().toString()
        if (message.isNotEmpty()) {
            // The message goes out over the socket only; it is not added to chatMessages here.
            SocketHelper.sendMessage(message)
            findViewById<EditText>(R.id.etAddComment).getText().clear()
        }
    }

    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, model: Any?) {
        when (dialogEventType) {
            DialogEventType.SHOW_PROFILE -> {
                // The cast assumes a UserInfoModel and throws on any other type; the signed-in
                // user's own profile is not opened.
                if ((model as UserInfoModel).id != SharedPreferencesHelper.getUserId()) {
                    goToHomeSecondActivity(
                        LoadFragmentModel(
                            HomeFragmentType.OTHER_PROFILE_FRAGMENT
                        ).apply {
                            userInfoModel = model
                        }
                    )
                }
            }

            DialogEventType.RECHARGE -> {
                goToBuyTokenActivity()
            }

            else -> {
                // Events not handled here go to the base class.
                super.onDialogEventListener(dialogEventType, requestCode, model)
            }
        }
    }

    override fun onSocketRoomLastMessage() {
        super.onSocketRoomLastMessage()
        // After this, later room subscriptions no longer reset the chat or refetch history and
        // gifts.
        shouldLoadLastMessages = false
    }

    override fun onSocketRoomOnMessage(commentModel: CommentModel) {
        super.onSocketRoomOnMessage(commentModel)
        if (isActive()) {
            // The adapter's list is changed on the UI thread to stay in step with the
            // RecyclerView.
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (isActive()) {
                        // Putting the message at index 0 and scrolling there keeps the newest
                        // message visible at the bottom of the reversed list.
                        chatMessages.add(0, commentModel)
                        commentAdapter?.notifyItemInserted(0)
                        updatePaginationInfo(null, null, chatMessages.size)
                        messagesRecyclerView?.scrollToPosition(0)
                    }
                }
            })
        }
    }

    override fun onSocketRoomSubscribed(roomId: String) {
        super.onSocketRoomSubscribed(roomId)
        // Kept in the base class's roomId field for later socket use.
        this.roomId = roomId

        if (shouldLoadLastMessages) {
            // Old rows are dropped with a full notify before the reload so earlier pages are not
            // shown twice.
            if (chatMessages.isNotEmpty()) {
                chatMessages.clear()
                commentAdapter?.notifyDataSetChanged()
                updatePaginationInfo(null, null, chatMessages.size)
            }
            // Reset to 0 because fetchChatMessages increments first, so the reload asks for page
            // 1.
            chatPaginationInfo.setCurrentPage(0)

            SocketHelper.getLastMessage()
            fetchChatMessages()
            fetchUsersGifts()
        }
    }

    override fun onDestroy() {
        // The list is emptied and the adapter notified before the adapter is destroyed and
        // dropped. Later callbacks that use commentAdapter with ?. then do nothing.
        chatMessages.clear()
        commentAdapter?.notifyDataSetChanged()
        updatePaginationInfo(null, null, chatMessages.size)
        commentAdapter?.destroyObjects()
        commentAdapter = null
        super.onDestroy()
    }
}
