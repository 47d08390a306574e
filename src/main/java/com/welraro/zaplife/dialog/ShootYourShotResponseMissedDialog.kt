/*
 * Shows a full-screen, non-cancellable notice that a shoot-your-shot response was missed, with a
 * single OK button. OK dismisses the dialog and then reports DialogEventType.POSITIVE, the request
 * code and the stored model to the listener. The model is held only to be passed back in that
 * call.
 */
package com.welraro.zaplife.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.content.ContextCompat

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.dialog.base.BaseDialog
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.listener.DialogListener
import com.welraro.zaplife.model.api.response.ShootYourShotModel

class ShootYourShotResponseMissedDialog(
    private val baseActivity: BaseActivity,
    var requestCode: Int,
    private var shootYourShotModel: ShootYourShotModel,
    var listener: DialogListener
) : BaseDialog(baseActivity, R.style.DialogCenterStyle) {

    // ------------------------------------------------------------------------------------------ //

    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            // Taps count only when AppHelper.shouldProceedClick() returns true; a rejected tap
            // leaves the dialog open.
            if (AppHelper.shouldProceedClick()) {
                when (v.id) {
                    R.id.btnOk -> {
                        // Dismiss runs before the listener call, so the dialog is already closing
                        // when the listener reacts.
                        dismiss()
                        listener.onDialogEventListener(
                            DialogEventType.POSITIVE,
                            requestCode,
                            shootYourShotModel
                        )
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------ //


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_shoot_your_shot_response_missed)
        // The back key and outside taps are disabled, so OK is the only way this class offers to
        // close the dialog.
        setCancelable(false)

        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(baseActivity, R.color.transparentBlack)))

        findViewById<Button>(R.id.btnOk).setOnClickListener(clickListener)
    }

    /**
     * Adds nothing to the superclass, since this dialog has no timer or posted callback to
     * release.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    // ------------------------------------------------------------------------------------------ //
}
