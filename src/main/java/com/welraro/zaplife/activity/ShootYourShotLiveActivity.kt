/*
 * Runs the live screen of one shoot-your-shot session between two users, the inviter and the
 * invited user, watched by an audience. onPostCreate loads the model from the intent and sets up
 * the channel, the profile images and a countdown. The countdown's TimerTask runs off the main
 * thread and posts its UI updates with runOnUiThread. Ending comes from the close button or back
 * press through requestEnd, from the end dialog, or from a socket end event, and each route sets
 * userLeaving or finishPending before leaving the main channel. onCallSelfLeaveChannelSuccess then
 * reads those flags and posts a DelayedActivityAction, which either closes the screen or, for the
 * invited user, opens the response screen.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseLiveActivity
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.InvitationStatusType
import com.welraro.zaplife.enums.UserJoinedType
import com.welraro.zaplife.helper.AgoraHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.helper.SocketHelper
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.api.response.ShootYourShotModel
import com.welraro.zaplife.model.notification.NotificationModel
import unnamed.AudioVideoRoleRunnable
import unnamed.TimeUpRunnable
import unnamed.TimerStartRunnable
import unnamed.TimerTextRunnable
import java.util.Timer
import java.util.TimerTask

/**
 * Participants and audience share this screen. Each callback decides which role applies by
 * comparing the current user's uid or id with the two user infos in shootYourShotModel.
 */
class ShootYourShotLiveActivity : BaseLiveActivity() {

    /**
     * Filled in onPostCreate from the intent extra. Most methods below read it, several with !!,
     * so they expect onPostCreate to have run.
     */
    private var shootYourShotModel: ShootYourShotModel? = null
    /**
     * Created in onPostCreate only when time is left. cancelTimer clears it on time up, end,
     * socket end and destroy.
     */
    var timer: Timer? = null
    var timerTask: TimerTask? = null
    /**
     * Delay used before TimerStartRunnable is posted on the timer text view in onPostCreate.
     */
    var intervalMilliseconds: Long = 1000
    /**
     * Set by requestEnd for audience members, so that onCallSelfLeaveChannelSuccess closes the
     * screen with action 0.
     */
    private var userLeaving = false
    /**
     * Set when the session ends, by endShootYourShot or by a socket end event. After the channel
     * is left, action 1 runs, unless userLeaving is also set.
     */
    private var finishPending = false

    /**
     * Only an end event whose id matches this session stops the timer and leaves; events for other
     * ids are ignored. The flag is set and the leave is called on the UI thread, and isActive is
     * checked again there because the activity may have gone inactive before the posted block
     * runs.
     */
    override fun onSocketSysEnded(shootYourShotId: String) {
        super.onSocketSysEnded(shootYourShotId)
        if (isActive()) {
            if (shootYourShotModel?.id == shootYourShotId) {
                cancelTimer()
                runOnUiThread {
                    if (isActive()) {
                        finishPending = true
                        callLeaveMainChannel()
                    }
                }
            }
        }
    }

    override fun onUpdateRoleWithAudioVideo() {
        if (isActive()) {
            runOnUiThread(AudioVideoRoleRunnable(this))
        }
    }

    /**
     * Only main channel counts update the views label, and isActive is checked again inside the
     * posted block.
     */
    override fun onCallChannelUsersCountUpdated(isMainChannel: Boolean, usersCount: Long) {
        LogHelper.debug(
            TAG,
            "onCallChannelUsersCountUpdated: isMainChannel- $isMainChannel, usersCount- $usersCount"
        )
        if (isActive()) {
            if (isMainChannel) {
                runOnUiThread {
                    if (isActive()) {
                        setViewsCount(usersCount)
                    }
                }
            }
        }
    }

    override fun onCallSelfJoinChannelSuccess(isMainChannel: Boolean, encodedUID: Int) {
        LogHelper.debug(
            TAG,
            "onCallSelfJoinChannelSuccess: isMainChannel- $isMainChannel, encodedUID- $encodedUID"
        )
        if (isActive()) {
            if (isMainChannel) {
                // Joins are matched by UID from SharedPreferencesHelper against the two users' uid
                // fields. The inviter renders into flInvitedByUser, the invited user into
                // flInvitedToUser, and anyone else joins as audience.
                val uid = SharedPreferencesHelper.UID
                if (uid == shootYourShotModel?.invitedByUserInfo?.uid) {
                    afterSelfJoinChannelSuccess(
                        isMainChannel,
                        encodedUID,
                        100,
                        findViewById<FrameLayout>(R.id.flInvitedByUser),
                        null,
                        null
                    )
                } else if (uid == shootYourShotModel?.invitedToUserInfo?.uid) {
                    afterSelfJoinChannelSuccess(
                        isMainChannel,
                        encodedUID,
                        100,
                        findViewById<FrameLayout>(R.id.flInvitedToUser),
                        null,
                        null
                    )
                } else {
                    afterSelfJoinChannelSuccessAsAudience(isMainChannel, encodedUID)
                }
            }
        }
    }

    override fun onCallSelfLeaveChannelSuccess(isMainChannel: Boolean) {
        LogHelper.debug(TAG, "onCallSelfLeaveChannelSuccess: isMainChannel- $isMainChannel")
        if (isActive()) {
            if (isMainChannel) {
                // Which view is reset depends on isMainChannelJoined. When it is set, only the
                // current user's own frame is reset; otherwise resetRenderingViews clears both
                // frames. Audience members never reach afterSelfLeaveChannelSuccess in either
                // branch.
                if (isMainChannelJoined) {
                    val uid = SharedPreferencesHelper.UID
                    if (uid == shootYourShotModel?.invitedToUserInfo?.uid) {
                        afterSelfLeaveChannelSuccess()
                        callResetRenderingView(
                            findViewById<FrameLayout>(R.id.flInvitedToUser),
                            null,
                            null
                        )
                    } else if (uid == shootYourShotModel?.invitedByUserInfo?.uid) {
                        afterSelfLeaveChannelSuccess()
                        callResetRenderingView(
                            findViewById<FrameLayout>(R.id.flInvitedByUser),
                            null,
                            null
                        )
                    }
                } else {
                    val uid = SharedPreferencesHelper.UID
                    if (uid == shootYourShotModel?.invitedToUserInfo?.uid) {
                        afterSelfLeaveChannelSuccess()
                    } else if (uid == shootYourShotModel?.invitedByUserInfo?.uid) {
                        afterSelfLeaveChannelSuccess()
                    }
                    resetRenderingViews()
                }
                // userLeaving takes priority, so an audience member who pressed close gets action
                // 0 even if an end event also set finishPending. If neither flag is set, leaving
                // is not followed by any screen change here.
                if (userLeaving) {
                    if (isActive()) {
                        runOnUiThread(DelayedActivityAction(0, this))
                    }
                } else {
                    if (finishPending) {
                        if (isActive()) {
                            runOnUiThread(DelayedActivityAction(1, this))
                        }
                    }
                }
            }
        }
    }

    override fun onCallOtherJoinChannelSuccess(
        isMainChannel: Boolean,
        decodedUID: Int,
        encodedUID: Int,
        userJoinedType: UserJoinedType
    ) {
        LogHelper.debug(
            TAG,
            "onCallOtherJoinChannelSuccess: isMainChannel- $isMainChannel, decodedUID- $decodedUID, userJoinedType- $userJoinedType"
        )
        if (isActive()) {
            if (isMainChannel) {
                // Only app users whose decoded uid matches one of the two participants get a video
                // frame. Other app users, and every join that is not an app user, are handled as
                // audience.
                if (userJoinedType == UserJoinedType.APP_USER) {
                    if (decodedUID == shootYourShotModel?.invitedByUserInfo?.uid) {
                        afterOtherJoinChannelSuccess(
                            isMainChannel,
                            decodedUID,
                            encodedUID,
                            100,
                            findViewById<FrameLayout>(R.id.flInvitedByUser),
                            null,
                            null
                        )
                    } else if (decodedUID == shootYourShotModel?.invitedToUserInfo?.uid) {
                        afterOtherJoinChannelSuccess(
                            isMainChannel,
                            decodedUID,
                            encodedUID,
                            100,
                            findViewById<FrameLayout>(R.id.flInvitedToUser),
                            null,
                            null
                        )
                    } else {
                        afterOtherJoinChannelSuccessAsAudience(isMainChannel, encodedUID)
                    }
                } else {
                    afterOtherJoinChannelSuccessAsAudience(isMainChannel, encodedUID)
                }
            }
        }
    }

    override fun onCallOtherLeaveChannelSuccess(
        isMainChannel: Boolean,
        decodedUID: Int,
        encodedUID: Int,
        userJoinedType: UserJoinedType
    ) {
        LogHelper.debug(
            TAG,
            "onCallOtherLeaveChannelSuccess: isMainChannel- $isMainChannel, decodedUID- $decodedUID, userJoinedType- $userJoinedType"
        )
        if (isActive()) {
            if (isMainChannel) {
                // When audience members or users who are not app users leave, no view changes
                // here.
                if (userJoinedType == UserJoinedType.APP_USER) {
                    if (decodedUID == shootYourShotModel?.invitedByUserInfo?.uid) {
                        afterOtherLeaveChannelSuccess(
                            findViewById<FrameLayout>(R.id.flInvitedByUser),
                            null,
                            null
                        )
                    } else if (decodedUID == shootYourShotModel?.invitedToUserInfo?.uid) {
                        afterOtherLeaveChannelSuccess(
                            findViewById<FrameLayout>(R.id.flInvitedToUser),
                            null,
                            null
                        )
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shoot_your_shot_live)
        val clRoot = findViewById<ConstraintLayout>(R.id.clRoot)
        updateRootView(clRoot)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        // Read first because the rest of onPostCreate uses it. While the field is still null,
        // getShootYourShotModel falls back to the intent extra.
        shootYourShotModel = getShootYourShotModel()
        updateMainChannelName(shootYourShotModel!!.id)

        setVideoFrameRate(AgoraHelper.getVideoFrameRateSys())
        setVideoDimension(AgoraHelper.getVideoDimensionSys())

        // The channel name, frame rate, dimension and mic views list are all set before
        // super.onPostCreate, so they are already in place whenever that call reads them.
        micImageViewsList = ArrayList<ImageView>().apply { add(findViewById<ImageView>(R.id.ivMic)) }
        updateMicView()

        super.onPostCreate(savedInstanceState)
        setUpToolbarWithTitle(findViewById<Toolbar>(R.id.toolbar), false, null)

        findViewById<ImageView>(R.id.ivClose).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivCamera).setOnClickListener(clickListener)
        findViewById<ImageView>(R.id.ivMic).setOnClickListener(clickListener)

        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)

        if (isActive()) {
            runOnUiThread(AudioVideoRoleRunnable(this))
        }

        // The views counter starts from the model's watching value. Later values come from
        // onCallChannelUsersCountUpdated.
        if (AppHelper.shouldShowViewsCountForShootYourShot(shootYourShotModel)) {
            setViewsCountVisible(true)
            setViewsCount(shootYourShotModel?.watching)
        } else {
            setViewsCountVisible(false)
        }

        MediaHelper.loadImage(
            this,
            findViewById<ShapeableImageView>(R.id.ivInvitedToUserProfile),
            null,
            MediaHelper.getCompleteMediaUrl(shootYourShotModel?.invitedToUserInfo?.thumbnail),
            ImageType.USER
        )
        findViewById<TextView>(R.id.tvInvitedToUserName).text =
            shootYourShotModel?.invitedToUserInfo?.username

        MediaHelper.loadImage(
            this,
            findViewById<ShapeableImageView>(R.id.ivInvitedByUserProfile),
            null,
            MediaHelper.getCompleteMediaUrl(shootYourShotModel?.invitedByUserInfo?.thumbnail),
            ImageType.USER
        )
        findViewById<TextView>(R.id.tvInvitedByUserName).text =
            shootYourShotModel?.invitedByUserInfo?.username

        // These full image loads use !! on both user infos, so a model without invitedToUserInfo
        // or invitedByUserInfo throws here. The name and thumbnail lines above tolerate null.
        shootYourShotModel?.let { // invited to user
            MediaHelper.loadImage(
                this,
                findViewById<ImageView>(R.id.ivInvitedToUser),
                MediaHelper.getCompleteMediaUrl(it.invitedToUserInfo!!.thumbnail),
                MediaHelper.getCompleteMediaUrl(it.invitedToUserInfo!!.image),
                ImageType.AUDIENCE
            )
        }

        shootYourShotModel?.let { // invited by user
            MediaHelper.loadImage(
                this,
                findViewById<ImageView>(R.id.ivInvitedByUser),
                MediaHelper.getCompleteMediaUrl(it.invitedByUserInfo!!.thumbnail),
                MediaHelper.getCompleteMediaUrl(it.invitedByUserInfo!!.image),
                ImageType.AUDIENCE
            )
        }

        // timeLeft is refreshed before the first text is set, so the label shows the current
        // remainder rather than the value stored in the model.
        updateTimeLeft()
        updateTimerText()
        // If the end time has already passed when the screen opens, no timer is created and
        // TimeUpRunnable is posted at once.
        if (isTimeUp()) {
            cancelTimer()
            if (isActive()) {
                runOnUiThread(TimeUpRunnable(this))
            }
        } else {
            cancelTimer()
            timer = Timer()
            // The task updates timeLeft on the timer's thread and hands UI work to runOnUiThread.
            // Once time is up it cancels its own timer, so java.util.Timer runs it no more and
            // this branch posts TimeUpRunnable once.
            timerTask = object : TimerTask() {
                override fun run() {
                    updateTimeLeft()
                    if (isActive()) {
                        runOnUiThread(TimerTextRunnable(this@ShootYourShotLiveActivity))
                        if (isTimeUp()) {
                            cancelTimer()
                            if (isActive()) {
                                runOnUiThread(TimeUpRunnable(this@ShootYourShotLiveActivity))
                            }
                        }
                    }
                }
            }
            // tvTimer is looked up with a nullable call; if the view is missing,
            // TimerStartRunnable is never posted.
            val tvTimer = findViewById<TextView>(R.id.tvTimer)
            tvTimer?.postDelayed(
                TimerStartRunnable(this),
                intervalMilliseconds
            )
            updateTimerText()
        }
    }

    override fun onResume() {
        super.onResume()
        // The Boolean sent is true for either participant and false for audience members, as
        // decided by the id comparisons in isInvitedByCurrentUser and isInvitedToCurrentUser.
        SocketHelper.sendAgoraClientRoleUpdate(isInvitedByCurrentUser() || isInvitedToCurrentUser())
        // This subscription pairs with the unsubscribe in onPause, so end events arrive only while
        // the screen is resumed.
        SocketHelper.subscribeForSys(shootYourShotModel!!.id)
    }

    override fun onPause() {
        // Both video frames are cleared before super.onPause runs.
        resetRenderingViews()

        super.onPause()
        SocketHelper.unsubscribeForSys(shootYourShotModel!!.id)
    }

    override fun onDestroy() {
        // The timer is stopped before super.onDestroy, so its task stops posting work to this
        // activity.
        cancelTimer()
        super.onDestroy()
    }

    override fun onDialogEventListener(
        dialogEventType: DialogEventType,
        requestCode: Int,
        model: Any?
    ) {
        // Only positive clicks are handled here; every other event goes to the base class.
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
            // request code of the end confirmation dialog shown in requestEnd()
            DialogConst.REQUEST_CODE.END_SHOOT_YOUR_SHOT -> {
                endShootYourShot()
            }
            else -> {
                super.onDialogPositiveEvent(requestCode, model)
            }
        }
    }

    override fun onNotificationDialogPositiveEvent(notificationModel: NotificationModel?) {
        // A null model is ignored. Participants get an error message instead of leaving, and
        // audience members follow the base class handling.
        if (notificationModel != null) {
            LogHelper.debug(
                TAG,
                "onNotificationDialogPositiveEvent: id- ${notificationModel.id}, type- ${notificationModel.notificationType}, moduleId- ${notificationModel.moduleId}"
            )
            if (isInvitedToCurrentUser() || isInvitedByCurrentUser()) {
                showErrorMessageView(getString(R.string.you_cant_leave_this_screen), false)
            } else {
                super.onNotificationDialogPositiveEvent(notificationModel)
            }
        }
    }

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
     * Both navigation overrides pass the session model along with their own extra, then finish
     * this screen through fireIntentForwardWithFinish with false.
     */
    override fun goToHomeSecondActivity(loadFragmentModel: LoadFragmentModel) {
        val intent = Intent(this, HomeSecondActivity::class.java).apply {
            putExtra("loadFragmentModel", loadFragmentModel)
            putExtra("shootYourShotModel", getShootYourShotModel())
        }
        fireIntentForwardWithFinish(intent, false)
    }

    override fun goToRequestActivity(invitationStatusType: InvitationStatusType) {
        val intent = Intent(this, RequestActivity::class.java).apply {
            putExtra("InvitationStatusType", invitationStatusType)
            putExtra("shootYourShotModel", getShootYourShotModel())
        }
        fireIntentForwardWithFinish(intent, false)
    }

    override fun onBackPressed() {
        // requestEnd runs instead of the default back handling, which would finish the screen
        // before the end is confirmed and sent; the leave callback closes it.
        requestEnd()
    }

    /**
     * Needs shootYourShotModel to be set, because !! throws otherwise. The check compares against
     * endAtSeconds, a timestamp in seconds.
     */
    fun isTimeUp(): Boolean {
        return DateTimeHelper.isPastTimeStampForSeconds(shootYourShotModel!!.endAtSeconds)
    }

    /**
     * Compares id with SharedPreferencesHelper.userId, unlike the channel callbacks, which compare
     * uid with SharedPreferencesHelper.UID.
     */
    fun isInvitedByCurrentUser(): Boolean {
        return shootYourShotModel?.invitedByUserInfo?.id == SharedPreferencesHelper.userId
    }

    fun isInvitedToCurrentUser(): Boolean {
        return shootYourShotModel?.invitedToUserInfo?.id == SharedPreferencesHelper.userId
    }

    fun setViewsCountVisible(status: Boolean) {
        findViewById<View>(R.id.layoutViewsCount).visibility =
            if (status) View.VISIBLE else View.GONE
    }

    /**
     * Cancels and purges the timer, then drops both references. With no timer it only clears the
     * fields, so repeated calls do nothing more.
     */
    fun cancelTimer() {
        timer?.let {
            it.cancel()
            it.purge()
        }
        timer = null
        timerTask = null
    }

    /**
     * Once endAtSeconds has passed, the result is negative and is clamped: a value of -2500 ms
     * becomes 0, so timeLeft stays at 0 or above. This runs on the timer thread as well as in
     * onPostCreate.
     */
    fun updateTimeLeft() {
        shootYourShotModel?.let {
            it.timeLeft =
                DateTimeHelper.getTimeLeftInMillisecondsForSeconds(it.endAtSeconds)
            if (it.timeLeft < 0) {
                it.timeLeft = 0
            }
        }
    }

    fun resetRenderingViews() {
        callResetRenderingView(findViewById<FrameLayout>(R.id.flInvitedToUser), null, null)
        callResetRenderingView(findViewById<FrameLayout>(R.id.flInvitedByUser), null, null)
    }

    fun setViewsCount(views: Long?) {
        findViewById<TextView>(R.id.tvViewsCount).text = AppHelper.formatViewsCount(views)
    }

    /**
     * Reads the timeLeft stored by updateTimeLeft, so call that first to get a current value.
     */
    fun updateTimerText() {
        val formattedText =
            DateTimeHelper.formatTimeDurationInMSS(shootYourShotModel!!.timeLeft)
        LogHelper.debug(TAG, "updateTimerText: formattedText- $formattedText")

        findViewById<TextView>(R.id.tvTimer).text = formattedText
    }

    /**
     * Participants end the session, immediately if time is already up. Otherwise they end it only
     * after the dialog's positive button, which reaches endShootYourShot through
     * onDialogPositiveEvent. Audience members just leave the channel, and the leave callback
     * closes the screen.
     */
    fun requestEnd() {
        if (isInvitedByCurrentUser() || isInvitedToCurrentUser()) {
            if (isTimeUp()) {
                endShootYourShot()
            } else {
                DialogHelper.showPositiveNegativeAlertDialog(
                    this,
                    DialogConst.REQUEST_CODE.END_SHOOT_YOUR_SHOT,
                    null,
                    getString(R.string.dialog_body_end_shoot_your_shot),
                    getString(R.string.yes),
                    getString(R.string.no),
                    null,
                    this
                )
            }
        } else {
            userLeaving = true
            callLeaveMainChannel()
        }
    }

    /**
     * The steps run in order: the timer stops first so the countdown no longer updates, then the
     * socket end is sent. finishPending is set before leaving so that the leave callback runs
     * action 1.
     */
    fun endShootYourShot() {
        cancelTimer()
        SocketHelper.sendSysEnd(shootYourShotModel!!.id)
        finishPending = true
        callLeaveMainChannel()
    }

    /**
     * Returns the field once it is assigned. Until then, as early in onPostCreate, it reads the
     * intent extra instead.
     */
    fun getShootYourShotModel(): ShootYourShotModel? {
        return shootYourShotModel ?: intent.getSerializableExtra(
            "shootYourShotModel"
        ) as ShootYourShotModel?
    }

    /**
     * Clicks act only when AppHelper.shouldProceedClick returns true. updateMicView is called
     * right after each toggle so the mic views are refreshed along with the mute state.
     */
    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.ivClose -> {
                    requestEnd()
                }
                R.id.ivCamera -> {
                    callSwitchCamera()
                }
                R.id.ivMic -> {
                    toggleMuteLocalAudioStream()
                    updateMicView()
                }
            }
        }
    }

    // action 0 closes the screen, action 1 moves on once the channel has been left
    private class DelayedActivityAction(
        private val action: Int,
        private val activity: ShootYourShotLiveActivity
    ) : Runnable {

        /**
         * isActive is checked when the runnable runs, because it is posted and the activity may no
         * longer be active by then.
         */
        override fun run() {
            when (action) {
                0 -> {
                    if (activity.isActive()) {
                        activity.finishCurrentActivity()
                    }
                }
                1 -> {
                    if (activity.isActive()) {
                        // Only the invited user moves on to ShootYourShotResponseActivity, with
                        // the model passed along and fireIntentForwardWithFinish called with true.
                        // The inviter and everyone else just finish.
                        if (activity.isInvitedToCurrentUser()) {
                            val intent =
                                Intent(
                                    activity,
                                    ShootYourShotResponseActivity::class.java
                                ).apply {
                                    putExtra(
                                        "shootYourShotModel",
                                        activity.getShootYourShotModel()
                                    )
                                }
                            activity.fireIntentForwardWithFinish(intent, true)
                        } else {
                            activity.finishCurrentActivity()
                        }
                    }
                }
            }
        }
    }
}
