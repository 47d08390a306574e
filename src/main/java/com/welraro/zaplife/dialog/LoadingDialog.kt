/*
 * Shows a full-screen dialog that cannot be cancelled and displays one message over a backdrop in
 * the transparentBlack color. The constructor message is applied in onCreate, and updateData can
 * replace it while the dialog is showing.
 */
package com.welraro.zaplife.dialog

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.dialog.base.BaseDialog
import kotlinx.android.synthetic.main.dialog_loading.*

/**
 * Loading Dialog for activity/fragment
 */
class LoadingDialog(baseActivity: BaseActivity, message: String?) : BaseDialog(baseActivity, R.style.DialogCenterStyle) {

    // Activity & Context
    private val activity: BaseActivity = baseActivity

    // Message
    var message: String? = message


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        // With cancel disabled, a back press or an outside touch leaves the dialog open, so the
        // owner must dismiss it.
        setCancelable(false)

        val window = window
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
        window?.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(activity, R.color.transparentBlack)))

        tvMsg.text = message
    }


    /**
     * Update dialog
     * @param message message text
     */
    internal fun updateData(message: String?) {
        // This writes straight to tvMsg, so it assumes onCreate has already set the layout.
        this.message = message
        tvMsg.text = this.message
    }
}
