/*
 * Presents a cancellable bottom sheet of flag, report, block and cancel actions and forwards the
 * chosen action to a DialogListener. onCreate inflates the layout and attaches one shared click
 * listener to all four labels. Each action label dismisses the dialog, then reports a
 * DialogEventType with the stored requestCode and null data. updateData swaps the requestCode and
 * listener, so later clicks report to the new pair.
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
import kotlinx.android.synthetic.main.dialog_other_profile_options.*

/**
 * Options Dialog for OtherProfileFragment screen
 */
class OtherProfileOptionsDialog(baseActivity: BaseActivity, requestCode: Int, listener: DialogListener) : BaseDialog(baseActivity, R.style.DialogBottomStyle) {

    // Activity & context
    private val activity: BaseActivity = baseActivity

    // Request Code
    var requestCode: Int = requestCode

    // Listeners
    var listener: DialogListener = listener

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_other_profile_options)
        // Unlike the alert dialogs, a back press or an outside touch closes this sheet, and the
        // listener gets no event in that case.
        setCancelable(true)

        val window = window
        // The window fills the whole screen and uses the transparentBlack color as its background,
        // so that color covers the screen behind the options.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.transparentBlack)))

        // Click Listeners
        tvFlag.setOnClickListener(clickListener)
        tvReport.setOnClickListener(clickListener)
        tvBlock.setOnClickListener(clickListener)
        tvCancel.setOnClickListener(clickListener)
    }


    /**
     * On click listener callback method
     */
    private val clickListener = View.OnClickListener { v ->
        if (AppHelper.shouldProceedClick()) {
            // A click is handled only when AppHelper.shouldProceedClick() returns true; otherwise
            // the tap is ignored and the sheet stays open.
            when (v.id) {

                // Close
                R.id.tvCancel -> {
                    dismiss()
                }

                // Block
                R.id.tvBlock -> {
                    // The sheet is dismissed before the callback, so the listener runs after the
                    // sheet has closed.
                    dismiss()
                    listener.onDialogEventListener(DialogEventType.BLOCK, requestCode, null)
                }

                // Report
                R.id.tvReport -> {
                    dismiss()
                    listener.onDialogEventListener(DialogEventType.REPORT, requestCode, null)
                }

                // Flag
                R.id.tvFlag -> {
                    dismiss()
                    listener.onDialogEventListener(DialogEventType.FLAG, requestCode, null)
                }
            }
        }
    }

    /**
     * Update dialog
     * @param requestCode request code
     */
    internal fun updateData(requestCode: Int, listener: DialogListener) {
        // Only the fields change here, and no views need refreshing, because clickListener reads
        // requestCode and listener when the click happens.
        this.requestCode = requestCode
        this.listener = listener
    }
}
