/*
 * Base for dialog fragments: onCreate applies the given style with the device-default dialog
 * theme, then onCreateDialog removes the title bar from the dialog the superclass builds.
 */
package com.welraro.zaplife.dialog.base

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.welraro.zaplife.activity.base.BaseActivity

/**
 * Base dialog fragment implemented
 * @param baseActivity [BaseActivity]
 * @param style [Int]
 */
abstract class BaseFragmentDialog(baseActivity: BaseActivity, private var style: Int) : DialogFragment() {

    val TAG: String = javaClass.simpleName

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The superclass builds the dialog using the style and theme already set in onCreate.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle only takes effect before the dialog is created, so it must run here, ahead of
        // onCreateDialog.
        setStyle(style, android.R.style.Theme_DeviceDefault_Dialog)
        super.onCreate(savedInstanceState)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
