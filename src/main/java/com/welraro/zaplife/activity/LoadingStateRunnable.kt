/*
 * Runnable that performs one of two EventLiveActivity actions, chosen by mode, and skips it when
 * the activity is not active. Any mode other than 0 or 1 is ignored.
 */
package com.welraro.zaplife.activity

import com.welraro.zaplife.enums.EnableDisableType

// mode 0 hides the loading dialog, mode 1 switches to audience mode
class LoadingStateRunnable(
    private val mode: Int,
    private val activity: EventLiveActivity,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> if (activity.isActive())
                // This is the same hide call that mode 0 makes in LoadingDialogRunnable.
                activity.enableDisableViews(
                    false,
                    EnableDisableType.LOADING_DIALOG,
                    null,
                    null,
                    null,
                    null
                )
            1 -> if (activity.isActive())
                activity.switchToAudienceMode()
        }
    }
}
