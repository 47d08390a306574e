/*
 * Shows a full-screen, non-cancellable panel whose only event sent to the listener is
 * CONNECT_STRIPE. Tapping the backdrop dismisses the panel and taps on the content area are
 * swallowed. Tapping the Stripe row dismisses the panel and then sends the event with the request
 * code and a null payload. The whole click handler is gated by AppHelper.shouldProceedClick().
 */
package com.welraro.zaplife.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.dialog.base.BaseDialog
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.listener.DialogListener

class StripeOrPaypalConnectDialog(
    private val baseActivity: BaseActivity,
    var requestCode: Int,
    var listener: DialogListener
) : BaseDialog(baseActivity, R.style.DialogCenterStyle) {

    // ------------------------------------------------------------------------------------------ //

    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            if (AppHelper.shouldProceedClick()) {
                when (v.id) {
                    // clRoot fills the window, so a tap outside the content lands here, which
                    // gives tap-to-close even though the dialog itself is not cancellable.
                    R.id.clRoot -> {
                        dismiss()
                    }

                    R.id.clLayout -> {
                        // Taps inside the content area are consumed so they don't dismiss the dialog
                    }

                    R.id.clConnectWithStripe -> {
                        // Dismissing before notifying means the listener's reaction happens with
                        // this panel already closing.
                        dismiss()
                        listener.onDialogEventListener(
                            DialogEventType.CONNECT_STRIPE,
                            requestCode,
                            null
                        )
                    }
                }
            }
        }
    }

    // ------------------------------------------------------------------------------------------ //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_stripe_or_paypal_connect)
        // The back key and outside-touch cancel are off, so within this class the panel closes
        // only through the clRoot tap or the Stripe row.
        setCancelable(false)

        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(baseActivity, R.color.transparentBlack)))

        // All three views share one listener, which tells them apart by view id.
        findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.clLayout).setOnClickListener(clickListener)
        findViewById<ConstraintLayout>(R.id.clConnectWithStripe).setOnClickListener(clickListener)
    }

    /**
     * Only defers to the superclass; nothing is posted or held that needs clearing.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    // ------------------------------------------------------------------------------------------ //
}
