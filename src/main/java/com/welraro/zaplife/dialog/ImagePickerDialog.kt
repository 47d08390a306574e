/*
 * Shows a full-screen bottom-sheet chooser and turns each tap into a DialogEventType for the
 * listener. Each photo option closes the dialog first. It then reports TAKE_PHOTO, CHOOSE_PHOTO or
 * DELETE_PHOTO together with the requestCode given at construction, so one listener can serve
 * several pickers and tell them apart. Cancelling, by back or by tvCancel, sends nothing to the
 * listener. The remove option can only be tapped when shouldShowDelete is true.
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
import kotlinx.android.synthetic.main.dialog_image_picker.*

/**
 * Bottom sheet to take a photo, choose one from the gallery or, when shouldShowDelete is set,
 * remove the current one.
 */
class ImagePickerDialog(
    baseActivity: BaseActivity,
    var requestCode: Int,
    private val shouldShowDelete: Boolean,
    var listener: DialogListener
) : BaseDialog(baseActivity, R.style.DialogBottomStyle) {

    // Kept as a BaseActivity so ContextCompat can resolve the dim colour in onCreate.
    private val activity: BaseActivity = baseActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_image_picker)
        setCancelable(true)

        val window = window
        // The window fills the screen, and its translucent background is the dim behind the sheet.
        // Both calls are skipped if the dialog has no window.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.transparentBlack)))

        // GONE rather than INVISIBLE, so the hidden row takes no space in the sheet.
        tvRemovePhoto.visibility = if (shouldShowDelete) View.VISIBLE else View.GONE

        tvTakePhoto.setOnClickListener(clickListener)
        tvChoosePhoto.setOnClickListener(clickListener)
        tvRemovePhoto.setOnClickListener(clickListener)
        tvCancel.setOnClickListener(clickListener)
    }

    private val clickListener = View.OnClickListener { v ->
        if (AppHelper.shouldProceedClick()) {
            when (v.id) {
                R.id.tvCancel -> dismiss()
                // Each option dismisses first, so the listener can start the camera or gallery.
                R.id.tvTakePhoto -> {
                    dismiss()
                    listener.onDialogEventListener(DialogEventType.TAKE_PHOTO, requestCode, null)
                }
                R.id.tvChoosePhoto -> {
                    dismiss()
                    listener.onDialogEventListener(DialogEventType.CHOOSE_PHOTO, requestCode, null)
                }
                R.id.tvRemovePhoto -> {
                    dismiss()
                    listener.onDialogEventListener(DialogEventType.DELETE_PHOTO, requestCode, null)
                }
            }
        }
    }
}
