/*
 * Calls updateTokens on the gift dialog when run, but only while the activity is active.
 */
package com.welraro.zaplife.activity.base

import com.welraro.zaplife.dialog.GiftDialog

class GiftTokensRunnable(private val dialog: GiftDialog, private val activity: BaseActivity) : Runnable {



    override fun run() {
        if (activity.isActive()) {
            dialog.updateTokens()
        }
    }


}
