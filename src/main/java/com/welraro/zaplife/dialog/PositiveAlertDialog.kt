/*
 * Shows a centered alert that cannot be cancelled, with a title, a message and one button, and
 * reports the button press to an optional DialogListener. onCreate inflates the layout, hides a
 * blank title and fills the labels through populateViews. updateData replaces the request code,
 * logout flag, message, button text and listener, then fills the labels again.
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
import kotlinx.android.synthetic.main.dialog_positive_alert.*

/**
 * Alert dialog with one callback
 */
class PositiveAlertDialog(baseActivity: BaseActivity, requestCode: Int, forceLogout: Boolean, title: String?,
                          message: String?, positiveButtonText: String, listener: DialogListener?) : BaseDialog(baseActivity, R.style.DialogCenterStyle) {

    // Activity & Context
    private val activity: BaseActivity = baseActivity

    // Request Code
    var requestCode: Int = requestCode

    // Flags
    var forceLogout: Boolean = forceLogout

    // Title & Message
    var title: String? = title
    var message: String? = message
    var positiveButtonText = positiveButtonText

    // Listeners
    var listener: DialogListener? = listener


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_positive_alert)
        // The dialog cannot be cancelled, so the single button is the only way it closes by
        // itself.
        setCancelable(false)

        val window = window
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.transparentBlack)))

        // Labels
        tvTitle.visibility = if (title.isNullOrBlank()) View.GONE else View.VISIBLE
        // Title visibility is set only here, from the constructor title, and updateData never
        // changes the title. In populateViews, forceLogout true with a null message shows the
        // force_logout_alert_msg string. forceLogout false with a null message leaves tvMessage
        // empty.
        populateViews()

        // clickListener is a property initialized at construction, so it already exists here even
        // though it is declared further down.
        btnPositive.setOnClickListener(clickListener)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }


    /**
     * Update dialog
     * @param requestCode request code
     * @param message message
     * @param positiveButtonText positive Button Text
     * @param listener listener
     */
    internal fun updateData(requestCode: Int, forceLogout: Boolean, message: String?, positiveButtonText: String, listener: DialogListener?) {
        this.requestCode = requestCode
        this.forceLogout = forceLogout
        this.message = message
        this.positiveButtonText = positiveButtonText
        this.listener = listener

        // This refreshes the labels that are already inflated, so it relies on onCreate having set
        // the layout first.
        populateViews()
    }


    /**
     * Populate views
     */
    fun populateViews() {

        // Positive btn text
        btnPositive.text = positiveButtonText

        // Labels
        tvTitle.text = title

        // Message
        tvMessage.text = if (forceLogout) message
                        ?: activity.getString(R.string.force_logout_alert_msg) else message
    }


    /**
     * On click listener callback method
     */
    private val clickListener = View.OnClickListener { v ->
        if (AppHelper.shouldProceedClick()) {
            when (v.id) {
                // Positive
                R.id.btnPositive -> {
                    dismiss()
                    // With a null listener the press only closes the dialog, and the event always
                    // carries null data.
                    listener?.onDialogEventListener(DialogEventType.POSITIVE, requestCode, null)
                }
            }
        }
    }
}
