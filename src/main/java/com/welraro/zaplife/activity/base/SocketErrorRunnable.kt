/*
 * Shows the socket error message in the activity's error view when run, but only while the
 * activity is active.
 */
package com.welraro.zaplife.activity.base

import com.welraro.zaplife.model.socket.SocketAppErrorModel

class SocketErrorRunnable(private val model: SocketAppErrorModel, private val activity: BaseActivity) : Runnable {



    override fun run() {
        if (activity.isActive()) {
            activity.showErrorMessageView(model.message, false)
        }
    }


}
