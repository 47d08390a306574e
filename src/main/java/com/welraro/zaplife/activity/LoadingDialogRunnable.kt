/*
 * Runnable that performs one of three EventLiveActivity UI actions, chosen by mode. Each action
 * runs only while the activity is active, and any mode other than 0, 1 or 2 does nothing.
 */
package com.welraro.zaplife.activity

import com.welraro.zaplife.enums.EnableDisableType

// mode 0 hides the loading dialog, mode 1 switches to audience mode, mode 2 resets the stage view
class LoadingDialogRunnable(
    private val mode: Int,
    private val activity: EventLiveActivity,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> if (activity.isActive())
                // Passing false with LOADING_DIALOG is the hide call, and the four nulls leave the
                // message and the optional views unset.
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

            2 -> if (activity.isActive())
                activity.resetStageRenderingView()
        }
    }
}
