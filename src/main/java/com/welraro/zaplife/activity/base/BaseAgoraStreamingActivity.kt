/*
 * Runs a live audio/video session through a background AgoraWorkThread that holds one main channel
 * and one sub channel, and passes engine events on to abstract hooks for subclasses. On resume,
 * permissions are checked; once granted, startStreaming creates the work thread, registers this
 * activity as event handler for both channels, unmutes audio, then calls
 * onUpdateRoleWithAudioVideo and onCallJoinChannel. Joining needs the channel names set first
 * through updateMainChannelName and updateSubChannelName. Callbacks keep a list of encoded uids
 * and a joined flag per channel. onPause leaves both channels, clears the flags and unregisters
 * the handlers, so each resume starts the session again.
 */
package com.welraro.zaplife.activity.base

import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.zaplife.R
import com.welraro.zaplife.constant.AgoraConstant
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.UserJoinedType
import com.welraro.zaplife.helper.AgoraHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.manager.PermissionManager
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.AgoraMainChannelListener
import com.welraro.zaplife.listener.AgoraSubChannelListener
import com.welraro.zaplife.listener.PermissionListener
import com.welraro.zaplife.thread.AgoraWorkThread

import io.agora.rtc.Constants
import io.agora.rtc.IRtcEngineEventHandler
import io.agora.rtc.RtcEngine
import io.agora.rtc.video.VideoCanvas
import io.agora.rtc.video.VideoEncoderConfiguration

import java.lang.ref.WeakReference
import java.util.ArrayList

/**
 * Implements both channel listener interfaces and the permission listener, so it can hand itself
 * to the work thread's handler and to PermissionManager; subclasses supply the hooks that react to
 * joins, leaves and role changes.
 */
abstract class BaseAgoraStreamingActivity : BaseActivity(), AgoraSubChannelListener,
    AgoraMainChannelListener, PermissionListener {

    /**
     * Null until startStreaming first runs and again after onDestroy; every engine call goes
     * through it with a safe call, so calls made earlier are skipped without error.
     */
    private var workThread: AgoraWorkThread? = null
    /**
     * Set only by updateMainChannelName; while null, callJoinMainChannel does nothing.
     */
    private var mainChannelName: String? = null
    /**
     * Set only by updateSubChannelName; while null, callJoinSubChannel does nothing.
     */
    private var subChannelName: String? = null

    /**
     * Becomes true as soon as the join is queued, before the engine confirms it, and is cleared by
     * onMainLeaveChannel or onPause.
     */
    var isMainChannelJoined = false
        private set
    /**
     * Same lifecycle as isMainChannelJoined, but for the sub channel, cleared by onSubLeaveChannel
     * or onPause.
     */
    private var subChannelJoined = false
    /**
     * Set true in startStreaming once the handlers are registered; nothing in this class sets it
     * back to false.
     */
    private var readyStatus = false
    /**
     * Mirrors the last value passed to muteLocalAudio, but only when an engine existed at that
     * moment.
     */
    private var currentAudioMuteStatus = false

    /**
     * Encoded uids counted in the main channel, the local user included; its size is what
     * onCallChannelUsersCountUpdated reports.
     */
    private val mainUsersList: ArrayList<Int> = ArrayList<Int>()
    /**
     * Encoded uids counted in the sub channel; unlike the main list, its size is not reported to
     * subclasses.
     */
    private val subUsersList: ArrayList<Int> = ArrayList<Int>()

    override fun onDestroy() {
        // The work thread ends once the leave calls queued before this have run.
        workThread?.exit()
        workThread = null
        super.onDestroy()
    }

    /**
     * Positive button presses are handled here; every other dialog event goes to the base
     * activity.
     */
    override fun onDialogEventListener(
        dialogEventType: DialogEventType,
        requestCode: Int,
        model: Any?
    ) {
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
        LogHelper.debug(TAG, "onDialogPositiveEvent: requestCode- $requestCode")
        when (requestCode) {
            /*Permission denied dialog*/
            DialogConst.REQUEST_CODE.PERMISSION_DENIED -> {
                // The model is the permission request code that onPermissionDenied handed to the
                // dialog; the cast throws if anything else arrives.
                val permissionRequestCode = model as Int
                when (permissionRequestCode) {
                    /*Agora streaming permissions request*/
                    104 -> {
                        // Asking again restarts the permission flow; a grant then arrives through
                        // onPermissionGranted.
                        PermissionManager.checkAndRequestAgoraStreamingPermissions(this@BaseAgoraStreamingActivity,
                            this@BaseAgoraStreamingActivity)
                    }
                }
            }
            /*Permission denied with never ask again dialog*/
            DialogConst.REQUEST_CODE.PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN -> {
                // After never ask again the system prompt cannot be shown, so the user is sent to
                // the app settings instead.
                PermissionManager.goToAppSettings(this@BaseAgoraStreamingActivity)
            }
            else -> {
                super.onDialogPositiveEvent(requestCode, model)
            }
        }
    }

    /**
     * Pure pass-through to the base activity.
     */
    override fun enableDisableViews(
        status: Boolean, enableDisableType: EnableDisableType?,
        message: String?, swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?, progressView: View?
    ) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh,
            layoutLoadMore, progressView)
    }

    /*Call join main channel*/
    fun callJoinMainChannel() {
        LogHelper.debug(TAG, "callJoinMainChannel: mainChannelName- $mainChannelName")

        val channelName = mainChannelName
        if (channelName != null) {
            // The same encoded uid comes back in onJoinMainChannelSuccess and is what the main
            // list stores.
            val uid = AgoraHelper.encodeSelfAppUserUID()

            LogHelper.debug(TAG, "setClientRoleAsAudience")
            // Role and mutes are applied on every call, even when already joined, so calling this
            // again turns the user back into a muted audience member.
            workThread?.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)

            /*Mute audio and disable video*/
            muteLocalAudio(true)
            muteLocalVideo(true)

            /*Join audio video channel*/
            if (!isMainChannelJoined) {
                LogHelper.debug(
                    TAG,
                    "joinMainChannel: mainChannelName- $channelName, uid- $uid"
                )

                // Set before the engine confirms, so repeated calls while a join is pending do not
                // queue a second join.
                isMainChannelJoined = true

                // Clears stale uids before the self-join callback adds the local user again.
                mainUsersList.clear()

                workThread?.joinChannel(channelName, uid)
            }
        }
    }

    /*Call join sub channel*/
    fun callJoinSubChannel() {
        LogHelper.debug(TAG, "callJoinSubChannel: subChannelName- $subChannelName")

        val channelName = subChannelName
        if (channelName != null) {
            // Unlike the main join, no role or mute change is made here; the sub channel uses
            // whatever role the work thread already holds.
            val uid = AgoraHelper.encodeSelfAppUserUID()

            /*Join audio video channel*/
            if (!subChannelJoined) {
                LogHelper.debug(
                    TAG,
                    "joinSubChannel: subChannelName- $channelName, uid- $uid"
                )

                subChannelJoined = true

                subUsersList.clear()

                workThread?.joinSubChannel(channelName, uid)
            }
        }
    }

    /*Call leave main channel*/
    fun callLeaveMainChannel() {
        LogHelper.debug(TAG, "leaveMainChannel: hasJoinMainChannel- $isMainChannelJoined")

        // Only queues the leave; the flag itself is cleared later in onMainLeaveChannel.
        if (isMainChannelJoined) {
            workThread?.leaveChannel()
        }
    }

    /*Call leave sub channel*/
    fun callLeaveSubChannel() {
        LogHelper.debug(TAG, "leaveSubChannel: hasJoinSubChannel- $subChannelJoined")

        if (subChannelJoined) {
            // Only queues the leave; subChannelJoined is cleared later in onSubLeaveChannel.
            workThread?.leaveSubChannel()
        }
    }

    /*Call set video encoder configuration*/
    fun callSetVideoEncoderConfiguration() {
        // Uses the dimension and frame rate last stored by setVideoDimension and
        // setVideoFrameRate; does nothing before the engine exists.
        getRtcEngine()?.setVideoEncoderConfiguration(
            VideoEncoderConfiguration(
                AgoraConstant.DEFAULT_VALUE.currentVideoDimension,
                AgoraConstant.DEFAULT_VALUE.currentVideoFrameRate,
                0,
                VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE
            )
        )
    }

    /*Call switch camera*/
    fun callSwitchCamera() {
        getRtcEngine()?.switchCamera()
    }

    /*Enable role based audio video option*/
    abstract fun onUpdateRoleWithAudioVideo()

    /**
     * The main channel goes through the engine itself, the sub channel through the work thread's
     * channel object; either call is skipped when its target is unavailable.
     */
    fun callAdjustUserPlaybackSignalVolume(
        isMainChannel: Boolean,
        uid: Int, volume: Int
    ) {
        if (isMainChannel) {
            getRtcEngine()?.adjustUserPlaybackSignalVolume(uid, volume)
        } else {
            workThread?.rtcChannel()?.adjustUserPlaybackSignalVolume(uid, volume)
        }
    }

    /*On call join channel*/
    abstract fun onCallJoinChannel()

    /*On call channel users count updated*/
    abstract fun onCallChannelUsersCountUpdated(
        isMainChannel: Boolean,
        usersCount: Long
    )

    /*On call other join channel success*/
    abstract fun onCallOtherJoinChannelSuccess(
        isMainChannel: Boolean,
        decodedUID: Int, encodedUID: Int,
        userJoinedType: UserJoinedType
    )

    /*On call other leave channel success*/
    abstract fun onCallOtherLeaveChannelSuccess(
        isMainChannel: Boolean,
        decodedUID: Int, encodedUID: Int,
        userJoinedType: UserJoinedType
    )

    /*On call self join channel success*/
    abstract fun onCallSelfJoinChannelSuccess(
        isMainChannel: Boolean,
        encodedUID: Int
    )

    /*On call self leave channel success*/
    abstract fun onCallSelfLeaveChannelSuccess(isMainChannel: Boolean)

    /*Check and set as client role as audience*/
    fun checkAndSetClientRoleAsAudience() {
        LogHelper.debug(TAG, "checkAndSetClientRoleAsAudience")
        // When the role is already audience, everything is skipped, including the hook. With no
        // work thread the check is false, so the hook still runs, though the engine calls are
        // skipped.
        if (!isCurrentClientRoleAudience) {
            LogHelper.debug(TAG, "setClientRoleAsAudience")
            workThread?.setClientRole(Constants.CLIENT_ROLE_AUDIENCE)

            /*Mute audio and disable video*/
            muteLocalAudio(true)
            muteLocalVideo(true)

            onUpdateRoleWithAudioVideo()
        }
    }

    /*Check and set as client role as broadcaster*/
    fun checkAndSetClientRoleAsBroadcaster(
        muteAudioStatus: Boolean?,
        muteVideoStatus: Boolean?
    ) {
        LogHelper.debug(TAG, "checkAndSetClientRoleAsBroadcaster")
        // The role is only changed when needed, but the mute updates and the hook below run on
        // every call.
        if (!isCurrentClientRoleBroadcaster) {
            LogHelper.debug(TAG, "setClientRoleAsBroadcaster")
            workThread?.setClientRole(Constants.CLIENT_ROLE_BROADCASTER)
        }

        /*Apply the requested audio and video mute status*/
        if (muteAudioStatus != null) {
            muteLocalAudio(muteAudioStatus)
        }

        if (muteVideoStatus != null) {
            muteLocalVideo(muteVideoStatus)
        }

        onUpdateRoleWithAudioVideo()
    }

    /**
     * False when there is no work thread or no role yet, so both role getters can be false at the
     * same time.
     */
    val isCurrentClientRoleAudience: Boolean
        get() = workThread?.clientRole?.let { it == Constants.CLIENT_ROLE_AUDIENCE } ?: false

    val isCurrentClientRoleBroadcaster: Boolean
        get() = workThread?.clientRole?.let { it == Constants.CLIENT_ROLE_BROADCASTER } ?: false

    /*Destroy sub channel*/
    fun destroySubChannel() {
        LogHelper.debug(TAG, "destroySubChannel")
        // Tears down the sub channel object held by the work thread.
        workThread?.destroySubChannel()
    }

    fun getCurrentAudioMuteStatus(): Boolean {
        return currentAudioMuteStatus
    }

    /**
     * Builds a remote renderer for the main channel in hidden mode, which fills the view and
     * crops; the view is returned unattached for updateRenderingView to place.
     */
    fun getOtherSurfaceViewForMain(encodedUID: Int): SurfaceView {
        val rendererView = createRendererView(false)

        getRtcEngine()?.setupRemoteVideo(
            VideoCanvas(
                rendererView,
                VideoCanvas.RENDER_MODE_HIDDEN,
                encodedUID
            )
        )

        return rendererView
    }

    /**
     * Same as the main variant, but the canvas names the channel, so the uid is bound within that
     * sub channel.
     */
    fun getOtherSurfaceViewForSub(encodedUID: Int, channel: String): SurfaceView {
        val rendererView = createRendererView(false)

        getRtcEngine()?.setupRemoteVideo(
            VideoCanvas(
                rendererView,
                VideoCanvas.RENDER_MODE_HIDDEN,
                channel, encodedUID
            )
        )

        return rendererView
    }

    fun getReadyStatus(): Boolean {
        return readyStatus
    }

    /**
     * Starts the local preview through the work thread on a view that createRendererView puts on
     * top.
     */
    fun getSelfSurfaceViewForMain(encodedUID: Int): SurfaceView {
        val rendererView = createRendererView(true)

        workThread?.preview(true, rendererView, encodedUID)

        return rendererView
    }

    fun isSubChannelJoined(): Boolean {
        return subChannelJoined
    }

    override fun onJoinMainChannelSuccess(
        channel: String,
        uid: Int, elapsed: Int
    ) {
        // Only uids that AgoraHelper can decode are counted; other self-join events are ignored.
        if (AgoraHelper.getDecodedUserJoinedModel(uid) != null) {
            mainUsersList.add(uid)

            LogHelper.debug(
                TAG,
                "onJoinMainChannelSuccess: uid- $uid, mainUsersList.size- ${mainUsersList.size}"
            )
            // The count reported now includes the local user.
            onCallChannelUsersCountUpdated(true, mainUsersList.size.toLong())
            onCallSelfJoinChannelSuccess(true, uid)
        }
    }

    override fun onJoinSubChannelSuccess(
        channel: String,
        uid: Int,
        elapsed: Int
    ) {
        if (AgoraHelper.getDecodedUserJoinedModel(uid) != null) {
            subUsersList.add(uid)

            LogHelper.debug(
                TAG,
                "onJoinSubChannelSuccess: uid- $uid, subUsersList.size- ${subUsersList.size}"
            )
            // The sub list grows here, but no count update is sent for the sub channel.
            onCallSelfJoinChannelSuccess(false, uid)
        }
    }

    override fun onMainError(error: Int) {
        LogHelper.debug(TAG, "onMainError: error- $error")
    }

    override fun onMainFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int) {
    }

    override fun onMainFirstRemoteVideoFrame(
        uid: Int,
        width: Int, height: Int, elapsed: Int
    ) {
    }

    /**
     * A local leave resets the list and reports a count of zero before clearing the flag and
     * notifying the subclass.
     */
    override fun onMainLeaveChannel(stats: IRtcEngineEventHandler.RtcStats) {
        mainUsersList.clear()

        LogHelper.debug(
            TAG,
            "onMainLeaveChannel: stats- $stats, mainUsersList.size- ${mainUsersList.size}"
        )
        onCallChannelUsersCountUpdated(true, mainUsersList.size.toLong())

        isMainChannelJoined = false
        onCallSelfLeaveChannelSuccess(true)
    }

    override fun onMainUserJoined(uid: Int, elapsed: Int) {
        val userJoinedModel = AgoraHelper.getDecodedUserJoinedModel(uid)

        // Events whose decoded uid equals the local user's stored UID are skipped, so the user is
        // not counted a second time beside the self-join entry.
        if (userJoinedModel != null
            && (userJoinedModel.decodedUid == null
                    || userJoinedModel.decodedUid != SharedPreferencesHelper.getUID())
        ) {
            mainUsersList.add(uid)

            LogHelper.debug(
                TAG,
                "onMainUserJoined: uid- $uid, mainUsersList.size- ${mainUsersList.size}"
            )
            onCallChannelUsersCountUpdated(true, mainUsersList.size.toLong())
            onCallOtherJoinChannelSuccess(
                true, userJoinedModel.decodedUid!!,
                uid, userJoinedModel.userJoinedType
            )
        }
    }

    override fun onMainUserOffline(uid: Int, reason: Int) {
        val userJoinedModel = AgoraHelper.getDecodedUserJoinedModel(uid)

        if (userJoinedModel != null && (userJoinedModel.decodedUid == null
                    || userJoinedModel.decodedUid != SharedPreferencesHelper.getUID())
        ) {
            // Removes the first matching uid value; an unknown uid leaves the list unchanged, but
            // the count and leave hook still fire.
            mainUsersList.remove(uid)

            LogHelper.debug(
                TAG,
                "onMainUserOffline: uid- $uid, mainUsersList.size- ${mainUsersList.size}"
            )
            onCallChannelUsersCountUpdated(true, mainUsersList.size.toLong())
            onCallOtherLeaveChannelSuccess(
                true, userJoinedModel.decodedUid!!,
                uid, userJoinedModel.userJoinedType
            )
        }
    }

    override fun onPause() {
        super.onPause()

        // The leaves are queued first; the flags below are then reset at once, so the next resume
        // can join again whether or not the leave callbacks arrive.
        callLeaveMainChannel()
        callLeaveSubChannel()

        isMainChannelJoined = false
        subChannelJoined = false

        // Handlers are removed after the leaves are queued; startStreaming adds them back on the
        // next resume.
        workThread?.handler()?.run {
            removeMainEventHandler(this@BaseAgoraStreamingActivity)
            removeSubEventHandler(this@BaseAgoraStreamingActivity)
        }
    }

    override fun onPermissionDenied(requestCode: Int) {
        // The original request code travels as the dialog model, so the positive button can
        // request the same permissions again.
        DialogHelper.showPositiveNegativeAlertDialog(
            this, DialogConst.REQUEST_CODE.PERMISSION_DENIED,
            null, getString(R.string.dialog_body_permission_denied),
            getString(R.string.grant), getString(R.string.cancel),
            requestCode, this
        )
    }

    override fun onPermissionDeniedWithNeverAskAgain(requestCode: Int) {
        DialogHelper.showPositiveNegativeAlertDialog(
            this, DialogConst.REQUEST_CODE.PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN,
            null, getString(R.string.dialog_body_permission_with_never_ask_again_denied),
            getString(R.string.settings), getString(R.string.cancel),
            requestCode, this
        )
    }

    override fun onPermissionGranted(requestCode: Int) {
        // Only request code 104 starts streaming; grants for other codes are ignored here.
        when (requestCode) {
            /*Agora streaming permissions request*/
            104 -> {
                startStreaming()
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>, grantResults: IntArray
    ) {
        // The result is handed to PermissionManager, which holds the grant and deny handling for
        // this activity.
        PermissionManager.onRequestPermissionsResult(
            this, requestCode,
            grantResults
        )
    }

    override fun onResume() {
        super.onResume()

        // A true result means the permissions are already held, so streaming starts at once;
        // otherwise it waits for the permission callbacks.
        if (PermissionManager.checkAndRequestAgoraStreamingPermissions(
                this@BaseAgoraStreamingActivity,
                this@BaseAgoraStreamingActivity
            )
        ) {
            startStreaming()
        }
    }

    override fun onSubError(error: Int) {
        LogHelper.debug(TAG, "onSubError: error- $error")
    }

    override fun onSubFirstLocalVideoFrame(width: Int, height: Int, elapsed: Int) {
    }

    override fun onSubFirstRemoteVideoFrame(
        uid: Int,
        width: Int, height: Int, elapsed: Int
    ) {
    }

    /**
     * Unlike onMainLeaveChannel, no count update is sent when the sub list is cleared.
     */
    override fun onSubLeaveChannel(stats: IRtcEngineEventHandler.RtcStats) {
        subUsersList.clear()

        LogHelper.debug(
            TAG,
            "onSubLeaveChannel: stats- $stats, subUsersList.size- ${subUsersList.size}"
        )

        subChannelJoined = false
        onCallSelfLeaveChannelSuccess(false)
    }

    override fun onSubUserJoined(
        channel: String,
        uid: Int,
        elapsed: Int
    ) {
        val userJoinedModel = AgoraHelper.getDecodedUserJoinedModel(uid)

        if (userJoinedModel != null && (userJoinedModel.decodedUid == null
                    || userJoinedModel.decodedUid != SharedPreferencesHelper.getUID())
        ) {
            subUsersList.add(uid)

            LogHelper.debug(
                TAG,
                "onSubUserJoined: uid- $uid, subUsersList.size- ${subUsersList.size}"
            )
            onCallOtherJoinChannelSuccess(
                false, userJoinedModel.decodedUid!!,
                uid, userJoinedModel.userJoinedType
            )
        }
    }

    override fun onSubUserOffline(uid: Int, reason: Int) {
        // Same self filter and removal rules as onMainUserOffline, applied to the sub list, with
        // no count update.
        val userJoinedModel = AgoraHelper.getDecodedUserJoinedModel(uid)

        if (userJoinedModel != null && (userJoinedModel.decodedUid == null
                    || userJoinedModel.decodedUid != SharedPreferencesHelper.getUID())
        ) {
            subUsersList.remove(uid)

            LogHelper.debug(
                TAG,
                "onSubUserOffline: uid- $uid, subUsersList.size- ${subUsersList.size}"
            )
            onCallOtherLeaveChannelSuccess(
                false, userJoinedModel.decodedUid!!,
                uid, userJoinedModel.userJoinedType
            )
        }
    }

    /*Start streaming*/
    protected fun startStreaming() {
        // The thread is created once per activity instance; waitForReady runs before handler() and
        // the engine are used below.
        if (workThread == null) {
            workThread = AgoraWorkThread(WeakReference(this))
            workThread?.start()
            workThread?.waitForReady()
        }

        // Handlers are added on every start because onPause removes them.
        workThread?.handler()?.run {
            addMainEventHandler(this@BaseAgoraStreamingActivity)
            addSubEventHandler(this@BaseAgoraStreamingActivity)
        }

        readyStatus = true

        // Audio is unmuted on each start, whatever status toggleMuteLocalAudioStream last stored.
        muteLocalAudio(false)

        /*Update role and audio video option*/
        onUpdateRoleWithAudioVideo()

        /*Call join channel*/
        onCallJoinChannel()
    }

    /*Mute local audio stream*/
    fun muteLocalAudio(isMute: Boolean) {
        val rtcEngine = getRtcEngine()

        // With no engine, both the stream state and currentAudioMuteStatus stay unchanged.
        rtcEngine?.let {
            rtcEngine.muteLocalAudioStream(isMute)

            currentAudioMuteStatus = isMute
        }
    }

    /*Reset rendering view*/
    fun resetRenderingView(frameLayout: FrameLayout?) {
        if (frameLayout != null) {
            /*Remove all views*/
            if (frameLayout.childCount > 0) {
                frameLayout.removeAllViews()
            }

            // isSelected marks whether the frame currently holds a renderer; updateRenderingView
            // sets it back to true.
            frameLayout.isSelected = false
        }
    }

    /*Mute local video stream*/
    fun muteLocalVideo(isMute: Boolean) {
        // Unlike audio, the video mute state is not recorded in this class.
        getRtcEngine()?.muteLocalVideoStream(isMute)
    }

    fun setVideoDimension(videoDimension: VideoEncoderConfiguration.VideoDimensions) {
        // Stored in the shared AgoraConstant defaults; it is not applied until the next
        // callSetVideoEncoderConfiguration.
        AgoraConstant.DEFAULT_VALUE.currentVideoDimension = videoDimension

        LogHelper.debug(
            TAG, "setVideoDimension: "
                    + AgoraConstant.DEFAULT_VALUE.currentVideoDimension
        )
    }

    fun setVideoFrameRate(videoFrameRate: VideoEncoderConfiguration.FRAME_RATE) {
        // Stored the same way as the dimension and applied only by the next
        // callSetVideoEncoderConfiguration.
        AgoraConstant.DEFAULT_VALUE.currentVideoFrameRate = videoFrameRate

        LogHelper.debug(
            TAG, "setVideoFrameRate: "
                    + AgoraConstant.DEFAULT_VALUE.currentVideoFrameRate
        )
    }

    /**
     * Every renderer fills its parent; the local view is placed on top so the preview overlays
     * remote views, while remote views stay below.
     */
    fun createRendererView(isSelfSurfaceView: Boolean): SurfaceView {
        val surfaceView = RtcEngine.CreateRendererView(this)

        surfaceView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        if (isSelfSurfaceView) {
            /*Enable surface view on top*/
            surfaceView.setZOrderOnTop(true)
            surfaceView.setZOrderMediaOverlay(true)
        } else {
            /*Disable surface view on top*/
            surfaceView.setZOrderOnTop(false)
            surfaceView.setZOrderMediaOverlay(false)
        }

        return surfaceView
    }

    /*Toggle mute local audio stream*/
    fun toggleMuteLocalAudioStream() {
        // Flips the mirrored status; with no engine, the status stays unchanged and the old value
        // is stored again.
        muteLocalAudio(!currentAudioMuteStatus)

        /*Store in shared preferences*/
        SharedPreferencesHelper.storeMuteAudioStatus(currentAudioMuteStatus)
    }

    protected fun getRtcEngine(): RtcEngine? {
        // Null whenever the work thread is null, which every caller handles with a safe call.
        return workThread?.rtcEngine()
    }

    fun updateMainChannelName(mainChannelName: String?) {
        /*Update main channel name*/
        this.mainChannelName = mainChannelName
    }

    /**
     * Any earlier view is removed first, so the frame holds exactly one renderer.
     */
    fun updateRenderingView(frameLayout: FrameLayout?, surfaceView: SurfaceView) {
        if (frameLayout != null) {
            resetRenderingView(frameLayout)

            frameLayout.isSelected = true

            frameLayout.addView(surfaceView)
        }
    }

    /**
     * Passing null blocks later sub channel joins until a name is set again.
     */
    fun updateSubChannelName(subChannelName: String?) {
        /*Update sub channel name*/
        this.subChannelName = subChannelName
    }
}
