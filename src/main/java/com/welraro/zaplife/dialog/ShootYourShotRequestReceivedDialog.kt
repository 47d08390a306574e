/*
 * Shows another user's shoot-your-shot request in a full-screen, non-cancellable dialog with that
 * user's profile image and a description line, and reports the user's answer. Accept and Reject
 * each dismiss the dialog first, then pass their DialogEventType, the request code and the same
 * model back to the listener. onCreate also posts a timeout on the root layout, with a delay that
 * DateTimeHelper derives from the model's endAtSeconds. When it fires, the timeout closes the
 * dialog without telling the listener.
 */
package com.welraro.zaplife.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.dialog.base.BaseDialog
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.DialogListener
import com.welraro.zaplife.model.api.response.ShootYourShotModel

class ShootYourShotRequestReceivedDialog(
    private val baseActivity: BaseActivity,
    var requestCode: Int,
    var shootYourShotModel: ShootYourShotModel,
    var listener: DialogListener
) : BaseDialog(baseActivity, R.style.DialogCenterStyle) {

    // ------------------------------------------------------------------------------------------ //

    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // A click is acted on only when AppHelper.shouldProceedClick() returns true; otherwise
            // the tap is dropped and the dialog stays open.
            if (AppHelper.shouldProceedClick()) {
                when (v.id) {
                    R.id.btnAccept -> {
                        dismiss()
                        listener.onDialogEventListener(
                            DialogEventType.SHOOT_YOUR_SHOT_REQUEST_ACCEPT,
                            requestCode,
                            shootYourShotModel
                        )
                    }

                    R.id.btnReject -> {
                        dismiss()
                        listener.onDialogEventListener(
                            DialogEventType.SHOOT_YOUR_SHOT_REQUEST_REJECT,
                            requestCode,
                            shootYourShotModel
                        )
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------ //

    private inner class RequestTimeoutRunnable : Runnable {
        /**
         * Dismisses only if still showing, so a timeout that fires after the user has already
         * accepted or rejected does nothing.
         */
        override fun run() {
            if (isShowing) {
                dismiss()
            }
        }
    }

    // ------------------------------------------------------------------------------------------ //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shoot_your_shot_request_received)
        // With cancel turned off, neither the back key nor an outside tap closes the dialog, which
        // leaves the two buttons and the timeout as the ways it closes from this class.
        setCancelable(false)

        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The full-screen window is painted with the transparentBlack color, which forms a
        // backdrop over the activity behind the layout.
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(baseActivity, R.color.transparentBlack)))

        findViewById<Button>(R.id.btnReject).setOnClickListener(clickListener)
        findViewById<Button>(R.id.btnAccept).setOnClickListener(clickListener)

        val clRoot = findViewById<ConstraintLayout>(R.id.clRoot)
        // The timeout is posted to the root view, so it runs on that view's UI thread once the
        // computed delay has passed.
        clRoot.postDelayed(
            RequestTimeoutRunnable(),
            DateTimeHelper.getTimeLeftInMillisecondsForSeconds(shootYourShotModel.endAtSeconds)
        )

        val ivProfileImageThumbUrl =
            MediaHelper.getCompleteMediaUrl(shootYourShotModel.invitedByUserInfo.thumbnail)
        val ivProfileImageOriginalUrl =
            MediaHelper.getCompleteMediaUrl(shootYourShotModel.invitedByUserInfo.image)

        // Both URLs are built by MediaHelper from the inviting user's image and thumbnail fields,
        // then handed to loadImage as the original and the thumbnail with ImageType.USER.
        MediaHelper.loadImage(
            context,
            findViewById<ShapeableImageView>(R.id.ivProfile),
            ivProfileImageOriginalUrl,
            ivProfileImageThumbUrl,
            ImageType.USER
        )

        val username = shootYourShotModel.invitedByUserInfo.username
        val spannableString = SpannableStringBuilder(username)
        // The span covers only the username's characters, from 0 to its length. With
        // SPAN_EXCLUSIVE_EXCLUSIVE it doesn't grow over text appended at its end, so for "sam"
        // only indices 0 to 2 are drawn at 1.11 times size and the appended string keeps the
        // normal size.
        spannableString.setSpan(
            RelativeSizeSpan(1.11f),
            0,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.append(baseActivity.getString(R.string.wants_to_connect_you_in_shoot_your_shot))
        findViewById<TextView>(R.id.tvDescription).text = spannableString
    }

    /**
     * No extra cleanup is done here; a timeout that fires after the dialog has closed is stopped
     * by its own isShowing check.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    // ------------------------------------------------------------------------------------------ //
}
