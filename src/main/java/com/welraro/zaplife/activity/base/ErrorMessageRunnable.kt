/*
 * When run on an active activity, enables views for the LOADING_DIALOG type and then shows the
 * message in the error view.
 */
package com.welraro.zaplife.activity.base

import com.welraro.zaplife.enums.EnableDisableType

class ErrorMessageRunnable(private val activity: BaseActivity, private val message: String) : Runnable {


    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            activity.showErrorMessageView(message, false)
        }
    }


}
