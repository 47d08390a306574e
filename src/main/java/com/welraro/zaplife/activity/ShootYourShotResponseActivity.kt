/*
 * Shows who sent a shoot-your-shot invitation and lets the user answer it by tapping a match or a
 * no-match image. The ShootYourShotModel comes from the intent extra "shootYourShotModel", and the
 * inviter's picture is loaded from its invitedByUserInfo. Each answer is stored in lastResponse
 * before it is sent to the server. The API result posts a success or error runnable, and goNext
 * then routes on the stored answer: true goes to ConnectionActivity and false to
 * ShootYourShotListActivity. A positive action on a notification dialog shows a message instead of
 * leaving the screen.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.model.api.request.ShootYourShotResponseModel
import com.welraro.zaplife.model.api.response.ShootYourShotModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.notification.NotificationModel

import unnamed.ShootYourShotErrorRunnable
import unnamed.ShootYourShotSuccessRunnable

class ShootYourShotResponseActivity : BaseActivity() {

    private var shootYourShotModel: ShootYourShotModel? = null
    /**
     * The answer from the last submission: true for match and false for no match. It stays null
     * until submitResponse gets past its connectivity check, and goNext reads it.
     */
    private var lastResponse: Boolean? = null
    private val responseClickListener = View.OnClickListener {

        // Both images share this listener, and each click is gated by
        // AppHelper.shouldProceedClick().
        if (AppHelper.shouldProceedClick()) {

            when (it.id) {

                R.id.ivMatch -> {

                    submitResponse(true)
                }

                R.id.ivNoMatch -> {

                    submitResponse(false)
                }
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
     * Both navigation overrides call fireIntentForwardWithFinish with true; goNext chooses between
     * them.
     */
    override fun goToConnectionActivity() {

        val intent = Intent(this, ConnectionActivity::class.java)

        fireIntentForwardWithFinish(intent, true)
    }

    override fun goToShootYourShotListActivity() {

        val intent = Intent(this, ShootYourShotListActivity::class.java)

        fireIntentForwardWithFinish(intent, true)
    }

    // Moves on according to the submitted response; nothing happens before a response was sent
    fun goNext() {

        when (lastResponse) {

            true -> {

                goToConnectionActivity()
            }

            false -> {

                goToShootYourShotListActivity()
            }
            null -> {}
        }
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {

        super.onApiFailure(requestCode, errors, message)

        // On failure an error runnable is posted with the server message; lastResponse keeps the
        // value set in submitResponse.
        when (requestCode) {

            "SUBMIT_SHOOT_YOUR_SHOT_RESPONSE" -> {

                if (isActive()) {

                    runOnUiThread(ShootYourShotErrorRunnable(this, message))
                }
            }
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {

        super.onApiSuccess(requestCode, data, message)

        // On success a runnable is posted with the server message.
        when (requestCode) {

            "SUBMIT_SHOOT_YOUR_SHOT_RESPONSE" -> {

                if (isActive()) {

                    runOnUiThread(ShootYourShotSuccessRunnable(this, message))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_shoot_your_shot_response)

        val clRoot: ConstraintLayout = findViewById(R.id.clRoot)

        updateRootView(clRoot)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onNotificationDialogPositiveEvent(notificationModel: NotificationModel?) {

        // A positive action on a notification does not navigate: the notification is logged and an
        // error view says this screen can't be left. A null model does nothing.
        if (notificationModel != null) {

            LogHelper.debug(
                TAG,
                "onNotificationDialogPositiveEvent: id- ${notificationModel.id}, type- ${notificationModel.notificationType}, moduleId- ${notificationModel.moduleId}"

            )

            showErrorMessageView(getString(R.string.you_cant_leave_this_screen), false)
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {

        super.onPostCreate(savedInstanceState)

        // The intent extra is read only while the field is still null.
        if (shootYourShotModel == null) {

            shootYourShotModel =
                intent.getSerializableExtra("shootYourShotModel")
                    as ShootYourShotModel?
        }

        val ivMatch: ImageView = findViewById(R.id.ivMatch)

        ivMatch.setOnClickListener(responseClickListener)

        val ivNoMatch: ImageView = findViewById(R.id.ivNoMatch)

        ivNoMatch.setOnClickListener(responseClickListener)

        enableDisableViews(
            true, EnableDisableType.ALL, null, null, null, null
        )

        // If the model or its invitedByUserInfo is missing, the inviter image is not loaded.
        if (shootYourShotModel != null) {

            val invitedByUserInfo: UserInfoModel? = shootYourShotModel!!.invitedByUserInfo

            if (invitedByUserInfo != null) {

                val userThumbnail: String? =
                    MediaHelper.getCompleteMediaUrl(invitedByUserInfo.thumbnail)

                val userImage: String? =
                    MediaHelper.getCompleteMediaUrl(invitedByUserInfo.image)

                val ivInvitedByUser: ImageView = findViewById(R.id.ivInvitedByUser)

                // Passes both the thumbnail URL and the full image URL, each built by
                // MediaHelper.getCompleteMediaUrl, tagged as ImageType.USER.
                MediaHelper.loadImage(
                    this, ivInvitedByUser, userThumbnail, userImage, ImageType.USER
                )
            }
        }
    }

    private fun submitResponse(status: Boolean) {

        // When offline, nothing is recorded or sent.
        if (isInternetConnected(true)) {

            // Stored before sending so goNext can route on it. Tapping ivNoMatch stores false,
            // which later leads to ShootYourShotListActivity.
            lastResponse = status

            enableDisableViews(
                false, EnableDisableType.LOADING_DIALOG, null, null, null, null
            )

            // Needs the model from the intent; if it is null, the !! throws here.
            val shootYourShotId: String = shootYourShotModel!!.id

            val requestModel = ShootYourShotResponseModel(shootYourShotId, status)

            // Has to match the request code handled in onApiSuccess and onApiFailure.
            addToApiRequestCodesList("SUBMIT_SHOOT_YOUR_SHOT_RESPONSE")

            ApiHelper.hitApiToSubmitShootYourShotResponse(
                this, "SUBMIT_SHOOT_YOUR_SHOT_RESPONSE", requestModel, this
            )
        }
    }
}
