/*
 * Shows a centered confirm dialog that cannot be cancelled, with a title, a message and positive
 * and negative buttons, and reports which button was pressed to a DialogListener. An arbitrary
 * data object travels with the dialog and is handed back in both events, so the caller can tell
 * what the choice applies to. onCreate inflates the layout, hides a blank title and fills the
 * labels through populateViews. updateData replaces everything except the title and fills the
 * labels again.
 */
package com.welraro.zaplife.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.dialog.base.BaseDialog
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.listener.DialogListener
import kotlinx.android.synthetic.main.dialog_positive_negative_alert.*

/**
 * Alert dialog with two callbacks
 */
class PositiveNegativeAlertDialog(baseActivity: BaseActivity, requestCode: Int, title: String?, message: String?, positiveButtonText: String,
                                  negativeButtonText: String, data: Any?, listener: DialogListener) : BaseDialog(baseActivity, R.style.DialogCenterStyle) {

    // Activity & Context
    private val activity: BaseActivity = baseActivity

    // Request Code
    var requestCode: Int = requestCode

    // Title & Message
    var title: String? = title
    var message: String? = message
    var positiveButtonText = positiveButtonText
    var negativeButtonText = negativeButtonText

    // Data
    var data: Any? = data

    // Listeners
    var listener: DialogListener = listener


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_positive_negative_alert)
        // The dialog cannot be cancelled, so the user must press one of the two buttons, and it
        // never closes without a callback.
        setCancelable(false)

        val window = window
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.transparentBlack)))

        // Labels
        tvTitle.visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
        // Title visibility is set once from the constructor title, and updateData leaves the title
        // unchanged.
        populateViews()

        btnPositive.setOnClickListener(clickListener)
        // Both buttons share one listener, which branches on the view id.
        btnNegative.setOnClickListener(clickListener)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }


    /**
     * Update dialog
     * @param requestCode request code
     * @param message message
     * @param positiveButtonText positive Button Text
     * @param negativeButtonText negative Button Text
     * @param listener listener
     */
    internal fun updateData(requestCode: Int, message: String?, positiveButtonText: String, negativeButtonText: String, data: Any?, listener: DialogListener) {
        this.requestCode = requestCode
        this.message = message
        this.positiveButtonText = positiveButtonText
        this.negativeButtonText = negativeButtonText
        this.data = data
        this.listener = listener

        // populateViews writes to the layout's views, so this needs onCreate to have set the
        // layout already.
        populateViews()
    }


    /**
     * Populate views
     */
    fun populateViews() {

        // Update Button Texts
        btnPositive.text = positiveButtonText
        btnNegative.text = negativeButtonText

        // Labels
        tvTitle.text = title

        // Message
        tvMessage.text = message
    }


    /**
     * On click listener callback method
     */
    private val clickListener = View.OnClickListener { v ->
        if (AppHelper.shouldProceedClick()) {
            // Nothing happens unless AppHelper.shouldProceedClick() returns true.
            when (v.id) {

                // Positive
                R.id.btnPositive -> {
                    dismiss()
                    // The dialog is dismissed first, then POSITIVE is passed with the current
                    // requestCode and data. These are the values from the constructor or from the
                    // latest updateData call.
                    listener.onDialogEventListener(DialogEventType.POSITIVE, requestCode, data)
                }

                // Negative
                R.id.btnNegative -> {
                    dismiss()
                    // This mirrors the positive branch but sends NEGATIVE, with the same data
                    // object.
                    listener.onDialogEventListener(DialogEventType.NEGATIVE, requestCode, data)
                }
            }
        }
    }
}
