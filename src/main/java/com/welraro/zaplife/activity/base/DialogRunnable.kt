/*
 * When run, shows one of two dialogs on the activity, picked by branch, and does nothing if the
 * activity is no longer active. Branch 1 uses the FORCE_LOGOUT request code with an OK button.
 */
package com.welraro.zaplife.activity.base

import com.welraro.zaplife.R
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.listener.DialogListener

class DialogRunnable(private val branch: Int, private val activity: BaseActivity, private val message: String?, private val listener: DialogListener) : Runnable {



    override fun run() {
        // A branch other than 0 or 1 throws NullPointerException when run, not when the object is
        // built.
        when(branch) {
            0 -> {
                if (activity.isActive()) {
                    DialogHelper.showStaySignInDialog(activity, null, message, listener)
                }
            }
            1 -> {
                if (activity.isActive()) {
                    val yes = activity.getString(R.string.ok)
                    DialogHelper.showPositiveAlertDialog(activity, DialogConst.REQUEST_CODE.FORCE_LOGOUT, true, null, message, yes, listener)
                }
            }
            else -> throw NullPointerException()
        }

    }


}
