/*
 * Base for app dialogs built on a BaseActivity and a theme style, giving each dialog a window
 * without a title bar.
 */
package com.welraro.zaplife.dialog.base

import android.app.Dialog
import android.os.Bundle
import android.view.Window
import com.welraro.zaplife.activity.base.BaseActivity

/**
 * Base dialog implemented
 * @param baseActivity [BaseActivity]
 * @param style [Int]
 */
abstract class BaseDialog(baseActivity: BaseActivity, style: Int) : Dialog(baseActivity, style) {

    val TAG: String = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and subclass setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
    }
}
