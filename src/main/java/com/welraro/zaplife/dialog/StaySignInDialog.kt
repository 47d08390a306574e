/*
 * Shows an optional title and a message in a full-screen, non-cancellable dialog that closes
 * itself 60 seconds after it appears, then reports DISMISS with the STAY_SIGN_IN request code and
 * no payload. onCreate builds the handler and the timeout, the show listener posts the timer, and
 * detaching cancels any pending timer and clears both fields. updateData can swap the message and
 * listener while the dialog is up, so a later timeout reports to the new listener.
 */
package com.welraro.zaplife.dialog

import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.dialog.base.BaseDialog
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.listener.DialogListener

class StaySignInDialog(
    private val baseActivity: BaseActivity,
    var title: String?,
    var message: String?,
    var listener: DialogListener
) : BaseDialog(baseActivity, R.style.DialogCenterStyle) {

    // ------------------------------------------------------------------------------------------ //

    private var handler: Handler? = null
    private var runnable: Runnable? = null

    // ------------------------------------------------------------------------------------------ //

    private inner class StaySignInTimeoutRunnable : Runnable {

        override fun run() {
            // If the dialog was hidden or dismissed before the 60 seconds ran out, neither dismiss
            // nor the listener call happens.
            if (isShowing) {
                afterStaySignIn()
            }
        }
    }

    // ------------------------------------------------------------------------------------------ //

    private inner class StaySignInCallbackRemover : Runnable {

        override fun run() {
            // runnable is a mutable property, so Kotlin can't smart-cast it after the null check,
            // hence the !!. Nulling it afterwards makes the next onShow build a fresh runnable.
            if (runnable != null) {
                handler?.removeCallbacks(runnable!!)
                runnable = null
            }
        }
    }

    // ------------------------------------------------------------------------------------------ //

    private inner class StaySignInShowListener : DialogInterface.OnShowListener {

        override fun onShow(dialog: DialogInterface?) {
            // The timer starts when the dialog is shown, not when it is created: 60000 ms is 60 s.
            // The handler and runnable are set again here if they were cleared when the dialog
            // was detached.
            if (handler == null) handler = Handler()
            if (runnable == null) runnable = StaySignInTimeoutRunnable()
            handler?.postDelayed(runnable!!, 60000)
        }
    }

    // ------------------------------------------------------------------------------------------ //

    private fun afterStaySignIn() {
        dismiss()
        listener.onDialogEventListener(DialogEventType.DISMISS, DialogConst.REQUEST_CODE.STAY_SIGN_IN, null)
    }

    // ------------------------------------------------------------------------------------------ //

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_stay_sign_in)
        setCancelable(false)

        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        window?.setBackgroundDrawable(
            ColorDrawable(
                ContextCompat.getColor(
                    baseActivity,
                    R.color.transparentBlack
                )
            )
        )

        // Handler() with no arguments binds to the Looper of the calling thread, here the thread
        // running onCreate.
        handler = Handler()
        runnable = StaySignInTimeoutRunnable()

        // A null, empty or whitespace-only title hides tvTitle; for example, "  " is blank and
        // gives GONE. The text is still set either way.
        findViewById<TextView>(R.id.tvTitle).visibility =
            if ((title ?: "").isBlank()) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tvTitle).text = title

        findViewById<TextView>(R.id.tvMessage).text = message

        // The listener is set during onCreate, which runs inside the first show(), so the timer
        // also starts on the first display.
        setOnShowListener(StaySignInShowListener())
    }

    override fun onDetachedFromWindow() {
        // The remover is run directly rather than posted, so the pending timeout is cancelled
        // before the window goes away.
        StaySignInCallbackRemover().run()
        runnable = null
        handler = null

        super.onDetachedFromWindow()
    }

    // ------------------------------------------------------------------------------------------ //

    internal fun updateData(message: String?, listener: DialogListener) {
        // Needs onCreate to have set the content view, since it writes straight to tvMessage; it
        // doesn't restart the 60-second timer.
        this.listener = listener
        this.message = message

        findViewById<TextView>(R.id.tvMessage).text = message
    }

    // ------------------------------------------------------------------------------------------ //
}
