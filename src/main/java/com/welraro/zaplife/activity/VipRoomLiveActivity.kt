/*
 * Runs the video call of one VIP room on top of BaseEventOrVipLiveActivity. initData names the
 * main channel after the room id and sets the frame rate and size, and the Agora callbacks then
 * place each participant in the frame that getRenderingView picks: the owner in flOwner and the
 * members by list position. vipRoomModel is the shared state: the edit result and socket events
 * replace or change it, and updateInfoViews then redraws the panel. The owner sees edit, delete
 * and the questions list, and everyone else sees only ask-question. Those actions go through
 * dialogs or another screen and then the API, whose replies are matched by request code. View work
 * from callbacks is posted with runOnUiThread, and isActive is checked both before posting and
 * inside the posted block.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseEventOrVipLiveActivity
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.InvitationStatusType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.enums.NotificationType
import com.welraro.zaplife.enums.UserJoinedType
import com.welraro.zaplife.helper.AgoraHelper
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.FirebaseDynamicLinkHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.helper.SocketHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.request.CreateVipQuestionModel
import com.welraro.zaplife.model.api.response.VipRoomModel
import kotlinx.android.synthetic.main.activity_vip_room_live.*

/**
 * Live screen of one VIP room of an event: the owner and the invited members on video, the room
 * chat, questions, and the owner's edit and delete. Back returns to the event's live screen.
 */
class VipRoomLiveActivity : BaseEventOrVipLiveActivity(), RecyclerViewItemListener {

    // Each tap first passes shouldProceedClick, and a refused tap does nothing.
    private val clickListener = View.OnClickListener { view ->
        if (!AppHelper.shouldProceedClick()) return@OnClickListener
        when (view.id) {
            R.id.ivInfoToggle -> toggleInfoLayout(200L)
            R.id.ivCamera -> callSwitchCamera()
            R.id.ivMic -> {
                toggleMuteLocalAudioStream()
                updateMicView()
            }
            R.id.tvShare -> clickedShare()
            R.id.tvQuestions -> goToVipRoomQuestionActivity()
            R.id.tvAskQuestion -> DialogHelper.showCreateVipQuestionDialog(this, DialogConst.REQUEST_CODE.CREATE_VIP_QUESTION, this)
            R.id.tvMoreOptions -> DialogHelper.showEditDeleteDialog(this, DialogConst.REQUEST_CODE.EDIT_DELETE, view, this)
            R.id.flOwner -> checkAndShowGiftDialog(vipRoomModel?.userInfo, null, flOwner)
            R.id.flOne, R.id.flTwo, R.id.flThree, R.id.flFour -> {
                // indexOf gives 0 to 3 for flOne to flFour, the same positions getRenderingView
                // uses, so a tap offers the gift dialog for the member rendered in that frame. A
                // position past the end of the member list gives a null userInfo.
                val position = getMemberFrameLayouts().indexOf(view)
                val userInfo = vipRoomModel?.members?.getOrNull(position)?.userInfo
                checkAndShowGiftDialog(userInfo, null, view as FrameLayout)
            }
        }
    }

    // <editor-fold desc="Rendering views">
    private fun getMemberFrameLayouts(): List<FrameLayout> = listOf(flOne, flTwo, flThree, flFour)

    /**
     * The owner renders in flOwner and the members, in list order, in flOne to flFour.
     */
    private fun getRenderingView(uid: Int?): FrameLayout? {
        // Frames are assigned by position in the full member list, whatever each member's
        // invitation status. For example, the member at index 2 renders in flThree. A null uid, or
        // a uid that is neither the owner nor one of the first four members, gets no frame,
        // because indexOfFirst gives -1 or a value of 4 or more and getOrNull then returns null.
        if (uid == null) return null
        if (vipRoomModel?.userInfo?.uid == uid) return flOwner
        val position = vipRoomModel?.members?.indexOfFirst { it.userInfo.uid == uid } ?: -1
        return getMemberFrameLayouts().getOrNull(position)
    }

    private fun resetAllRenderingViews() {
        resetRenderingView(flOwner)
        // Resets the owner frame and all four member frames, whoever is shown in them.
        getMemberFrameLayouts().forEach { resetRenderingView(it) }
    }
    // </editor-fold>

    internal fun toggleInfoLayout(duration: Long) {
        // Selected means open; closing slides the panel right by the width of clInfo.
        var translationX = 0f
        if (ivInfoToggle.isSelected) {
            translationX = clInfo.width.toFloat()
        }
        ivInfoToggle.isSelected = !ivInfoToggle.isSelected
        clInfoLayout.animate().translationX(translationX).setDuration(duration)
    }

    private fun updateInfoViews() {
        val vipRoom = vipRoomModel ?: return
        updateToolbarTitle(toolbar, vipRoom.name)
        tvVipRoomName.text = vipRoom.name
        // Only accepted members are named here, and a null username shows as an empty name between
        // the commas.
        tvMembers.text = vipRoom.members
            .filter { it.invitationStatusType == InvitationStatusType.ACCEPTED }
            .joinToString(", ") { it.userInfo.username ?: "" }
        MediaHelper.loadImage(
            this, ivVipRoomImage, null, MediaHelper.getCompleteMediaUrl(vipRoom.thumbnail), ImageType.VIP_ROOM
        )
        // The owner gets the edit/delete and questions actions, and anyone else gets only
        // ask-question.
        val isOwner = isUserVipRoomOwner()
        tvMoreOptions.visibility = if (isOwner) View.VISIBLE else View.GONE
        tvQuestions.visibility = if (isOwner) View.VISIBLE else View.GONE
        tvAskQuestion.visibility = if (isOwner) View.GONE else View.VISIBLE
    }

    private fun updateCameraMicView() {
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    // Camera and mic controls are shown only while the client role is broadcaster;
                    // updateMicView runs after the post and outside the posted block.
                    val isBroadcaster = isCurrentClientRoleBroadcaster
                    ivCamera.visibility = if (isBroadcaster) View.VISIBLE else View.GONE
                    ivMic.visibility = if (isBroadcaster) View.VISIBLE else View.GONE
                }
            }
            updateMicView()
        }
    }

    private fun clickedShare() {
        val vipRoom = vipRoomModel ?: return
        FirebaseDynamicLinkHelper.generateAndShareLink(
            this,
            NotificationType.EVENT_VIP_ROOM_SHARED,
            vipRoom.id,
            eventModel?.id,
            vipRoom.name,
            vipRoom.userInfo.username,
            MediaHelper.getCompleteMediaUrl(vipRoom.thumbnail)
        )
    }

    private fun goToVipRoomQuestionActivity() {
        val intent = Intent(this, VipRoomQuestionActivity::class.java)
        intent.putExtra("vipRoomModel", getCurrentVipRoomModel())
        intent.putExtra("eventModel", getCurrentEventModel())
        fireIntentForwardWithFinish(intent, false)
    }

    private fun goToUpdateVipRoomActivity() {
        val intent = Intent(this, CreateOrUpdateVipRoomActivity::class.java)
        intent.putExtra("eventModel", getCurrentEventModel())
        intent.putExtra("vipRoomModel", getCurrentVipRoomModel())
        // 1114 is the request code that onActivityResult checks for the edited room.
        fireIntentForwardForResult(intent, 1114, true)
    }

    fun goBack() {
        // Back always rebuilds the event's live screen from the current event model.
        val intent = Intent(this, EventLiveActivity::class.java)
        intent.putExtra("eventModel", getCurrentEventModel())
        fireIntentBackwardWithFinish(intent)
    }

    private fun deleteVipRoom() {
        // Returns without a request when the room or the event id is missing.
        val vipRoom = vipRoomModel ?: return
        val eventId = eventModel?.id ?: return
        if (isInternetConnected(true)) {
            enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            // The request code is registered with the same string that onApiSuccess and
            // onApiFailure match.
            addToApiRequestCodesList("DELETE_VIP_ROOM")
            ApiHelper.hitApiToDeleteVipRoom(this, "DELETE_VIP_ROOM", eventId, vipRoom.id, this)
        }
    }

    private fun createVipRoomQuestion(model: CreateVipQuestionModel) {
        val vipRoom = vipRoomModel ?: return
        if (isInternetConnected(true)) {
            enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            addToApiRequestCodesList("CREATE_VIP_ROOM_QUESTION")
            ApiHelper.hitApiToCreateVipRoomQuestion(this, "CREATE_VIP_ROOM_QUESTION", vipRoom.id, model, this)
        }
    }

    override fun initData() {
        super.initData()
        // Without both ids the room cannot be joined, so an error is shown, the screen goes back
        // and the rest of initData is skipped, which keeps the !! below from being reached with a
        // null model.
        if (eventModel?.id == null || vipRoomModel?.id == null) {
            showErrorMessageView(getString(R.string.error_occurred_please_try_again), false)
            goBack()
            return
        }
        // Naming the main channel after the room id puts everyone viewing this room in the same
        // channel.
        updateMainChannelName(vipRoomModel!!.id)
        setVideoFrameRate(AgoraHelper.getVideoFrameRateVipRoom())
        setVideoDimension(AgoraHelper.getVideoDimensionVipRoom())
        // Starts with an empty uid-to-frame map, and ivMic is the only mic icon given to the mic
        // updates.
        mapUserWithRenderingPositions = hashMapOf()
        micImageViewsList = arrayListOf(ivMic)
        updateMicView()
    }

    override fun setListeners() {
        super.setListeners()
        ivInfoToggle.setOnClickListener(clickListener)
        ivCamera.setOnClickListener(clickListener)
        ivMic.setOnClickListener(clickListener)
        tvShare.setOnClickListener(clickListener)
        tvQuestions.setOnClickListener(clickListener)
        tvAskQuestion.setOnClickListener(clickListener)
        tvMoreOptions.setOnClickListener(clickListener)
        flOwner.setOnClickListener(clickListener)
        getMemberFrameLayouts().forEach { it.setOnClickListener(clickListener) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vip_room_live)
        updateRootView(clRoot)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        // As in EventLiveActivity, the data and the message views are set before the base setup.
        initData()
        // The base class has its own loadMoreMessages field, so the view is looked up by id.
        updateViews(ivMessage, clMessagesLayout, rvMessages, findViewById(R.id.loadMoreMessages))
        super.onPostCreate(savedInstanceState)
        setUpToolbarWithTitle(toolbar, true, vipRoomModel?.name)
        setUpMessageRecyclerViewWithAdapterAndListener(this)
        setListeners()

        enableDisableViews(true, EnableDisableType.ALL, null, null, null, layoutProgress)
        initMessageToggleLayout(ivMessage)
        // The info panel starts closed once its width is known.
        clInfoLayout.viewTreeObserver.addOnGlobalLayoutListener(InfoToggleLayoutListener(this))
        // The info panel is filled from vipRoomModel before updateDataInUI runs.
        updateInfoViews()
        updateCameraMicView()
        updateDataInUI()
    }

    override fun onResume() {
        super.onResume()
        // The flag sent is true only for the room owner or an accepted member, and everyone else
        // stays audience.
        SocketHelper.sendAgoraClientRoleUpdate(isUserVipRoomOwner() || isUserAcceptedVipRoomMember())
        // Paired with the unsubscribe in onPause, so the room's socket events are requested only
        // between resume and pause.
        SocketHelper.subscribeForVipRoom(vipRoomModel?.id)
    }

    override fun onPause() {
        // Video frames are cleared before super.onPause runs, so no stale picture remains when the
        // screen comes back.
        resetAllRenderingViews()
        super.onPause()
        SocketHelper.unsubscribeForVipRoom(vipRoomModel?.id)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        goBack()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (AppHelper.shouldProceedClick()) {
            when (item.itemId) {
                android.R.id.home -> goBack()
                else -> return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1114 -> if (resultCode == RESULT_OK) {
                val updatedVipRoomModel = data?.getSerializableExtra("vipRoomModel") as VipRoomModel?
                if (updatedVipRoomModel != null) {
                    // A room returned by the update screen replaces vipRoomModel and the panel is
                    // redrawn; a cancelled result or a missing extra leaves the old room in place.
                    vipRoomModel = updatedVipRoomModel
                    updateInfoViews()
                }
            }
            1118 -> if (resultCode == RESULT_OK) {
                // A successful result for this code refreshes the tokens of the gift dialog when
                // one is open.
                DialogHelper.getGiftDialog()?.updateTokens()
            }
        }
    }

    override fun enableDisableViews(
        status: Boolean, enableDisableType: EnableDisableType?, message: String?, swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?, progressView: View?
    ) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    // <editor-fold desc="Dialogs">
    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, model: Any?) {
        when (dialogEventType) {
            DialogEventType.EDIT -> goToUpdateVipRoomActivity()
            // Delete first asks for confirmation, and a yes arrives in onDialogPositiveEvent under
            // DELETE_VIP_ROOM.
            DialogEventType.DELETE -> DialogHelper.showPositiveNegativeAlertDialog(
                this, DialogConst.REQUEST_CODE.DELETE_VIP_ROOM, null, getString(R.string.dialog_body_delete_vip_room),
                getString(R.string.yes), getString(R.string.no), null, this
            )
            // The create-question dialog's model is cast to CreateVipQuestionModel and sent as a
            // new question for this room.
            DialogEventType.CREATE_QUESTION -> createVipRoomQuestion(model as CreateVipQuestionModel)
            else -> super.onDialogEventListener(dialogEventType, requestCode, model)
        }
    }

    override fun onDialogPositiveEvent(requestCode: Int, model: Any?) {
        when (requestCode) {
            DialogConst.REQUEST_CODE.DELETE_VIP_ROOM -> deleteVipRoom()
            else -> super.onDialogPositiveEvent(requestCode, model)
        }
    }
    // </editor-fold>

    // <editor-fold desc="Api">
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "DELETE_VIP_ROOM" -> if (isActive()) {
                runOnUiThread {
                    if (isActive()) {
                        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                        // After a successful delete the room no longer exists, so the screen
                        // returns to the event's live screen.
                        goBack()
                    }
                }
            }
            "CREATE_VIP_ROOM_QUESTION" -> if (isActive()) {
                runOnUiThread {
                    if (isActive()) {
                        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                        // The second argument is true only when the server sent a non-blank
                        // message.
                        showSuccessMessageView(message, !message.isNullOrBlank())
                    }
                }
            }
        }
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "DELETE_VIP_ROOM", "CREATE_VIP_ROOM_QUESTION" -> if (isActive()) {
                // Both requests share one error handler, and a null message falls back to the
                // generic error text.
                runOnUiThread(VipRoomErrorRunnable(this, message ?: getString(R.string.error_occurred)))
            }
        }
    }
    // </editor-fold>

    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        LogHelper.debug(TAG, "onRecyclerViewItemClick: itemClickType- $itemClickType")
    }

    // <editor-fold desc="Agora callbacks">
    override fun onUpdateRoleWithAudioVideo() {
        updateCameraMicView()
    }

    override fun onCallChannelUsersCountUpdated(isMainChannel: Boolean, usersCount: Long) {
        LogHelper.debug(TAG, "onCallChannelUsersCountUpdated: isMainChannel- $isMainChannel, usersCount- $usersCount")
        if (isActive() && isMainChannel) {
            runOnUiThread {
                // Only the main channel's count is shown.
                if (isActive()) tvUsersCount.text = usersCount.toString()
            }
        }
    }

    override fun onCallSelfJoinChannelSuccess(isMainChannel: Boolean, encodedUID: Int) {
        LogHelper.debug(TAG, "onCallSelfJoinChannelSuccess: isMainChannel- $isMainChannel")
        if (isActive() && isMainChannel) {
            // The user's own uid finds a frame only for the owner or one of the first four listed
            // members; anyone else joins as audience without local video.
            val frameLayout = getRenderingView(SharedPreferencesHelper.getUID())
            if (frameLayout != null) {
                afterSelfJoinChannelSuccess(isMainChannel, encodedUID, 100, frameLayout, null, null)
            } else {
                afterSelfJoinChannelSuccessAsAudience(isMainChannel, encodedUID)
            }
        }
    }

    override fun onCallSelfLeaveChannelSuccess(isMainChannel: Boolean) {
        LogHelper.debug(TAG, "onCallSelfLeaveChannelSuccess: isMainChannel- $isMainChannel")
        if (isActive() && isMainChannel) {
            afterSelfLeaveChannelSuccess()
            // While still joined only the own view is reset, otherwise every view is.
            if (isMainChannelJoined) {
                callResetRenderingView(getRenderingView(SharedPreferencesHelper.getUID()), null, null)
            } else {
                runOnUiThread { if (isActive()) resetAllRenderingViews() }
            }
        }
    }

    override fun onCallOtherJoinChannelSuccess(
        isMainChannel: Boolean, decodedUID: Int, encodedUID: Int, userJoinedType: UserJoinedType
    ) {
        LogHelper.debug(TAG, "onCallOtherJoinChannelSuccess: decodedUID- $decodedUID, userJoinedType- $userJoinedType")
        if (isActive() && isMainChannel) {
            val frameLayout = getRenderingView(decodedUID)
            // Only app users who have a frame are rendered, and any other joiner, including an app
            // user beyond the fourth member, is handled as audience.
            if (userJoinedType == UserJoinedType.APP_USER && frameLayout != null) {
                afterOtherJoinChannelSuccess(isMainChannel, decodedUID, encodedUID, 100, frameLayout, null, null)
            } else {
                afterOtherJoinChannelSuccessAsAudience(isMainChannel, encodedUID)
            }
        }
    }

    override fun onCallOtherLeaveChannelSuccess(
        isMainChannel: Boolean, decodedUID: Int, encodedUID: Int, userJoinedType: UserJoinedType
    ) {
        LogHelper.debug(TAG, "onCallOtherLeaveChannelSuccess: decodedUID- $decodedUID, userJoinedType- $userJoinedType")
        // Only app users are handled when someone leaves, and a user without a frame needs nothing
        // reset.
        if (isActive() && isMainChannel && userJoinedType == UserJoinedType.APP_USER) {
            val frameLayout = getRenderingView(decodedUID)
            if (frameLayout != null) {
                afterOtherLeaveChannelSuccess(frameLayout, null, null)
            }
        }
    }
    // </editor-fold>

    // <editor-fold desc="Socket callbacks">
    override fun onSocketVipRoomUpdated(vipRoomModel: VipRoomModel) {
        super.onSocketVipRoomUpdated(vipRoomModel)
        // An update for a different room id is ignored.
        if (isActive() && vipRoomModel.id == this.vipRoomModel?.id) {
            this.vipRoomModel = vipRoomModel
            runOnUiThread { if (isActive()) updateInfoViews() }
        }
    }

    override fun onSocketVipRoomDeleted(vipRoomId: String) {
        super.onSocketVipRoomDeleted(vipRoomId)
        // When this room is deleted elsewhere, the user is told and taken back to the event's live
        // screen.
        if (isActive() && vipRoomId == vipRoomModel?.id) {
            runOnUiThread {
                if (isActive()) {
                    showErrorMessageView(getString(R.string.vip_room_deleted), false)
                    goBack()
                }
            }
        }
    }

    override fun onSocketVipRoomInvitationAccepted(uId: Int) {
        super.onSocketVipRoomInvitationAccepted(uId)
        updateMemberInvitationStatus(uId, InvitationStatusType.ACCEPTED)
    }

    override fun onSocketVipRoomInvitationRejected(uId: Int) {
        super.onSocketVipRoomInvitationRejected(uId)
        updateMemberInvitationStatus(uId, InvitationStatusType.REJECTED)
    }

    private fun updateMemberInvitationStatus(uId: Int, invitationStatusType: InvitationStatusType) {
        // Every entry with that uid gets the new status, and the redraw then updates the
        // accepted-member names; the frame assignment stays as it was, since it counts members of
        // every status.
        vipRoomModel?.members?.filter { it.userInfo.uid == uId }?.forEach {
            it.invitationStatusType = invitationStatusType
        }
        if (isActive()) {
            runOnUiThread { if (isActive()) updateInfoViews() }
        }
    }
    // </editor-fold>

    override fun onDestroy() {
        super.onDestroy()
    }
}
