/*
 * Runnable that, while EventLiveActivity is active, shows the loading dialog and then opens either
 * the VIP room or a requested shoot-your-shot session, depending on mode.
 */
package com.welraro.zaplife.activity

import com.welraro.zaplife.enums.EnableDisableType

// mode 0 opens the VIP room, mode 1 opens the requested shoot-your-shot session
class VipRoomNavigationRunnable(
    private val mode: Int,
    private val activity: EventLiveActivity,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> if (activity.isActive()) {
                // Passing true with LOADING_DIALOG shows the dialog before navigation starts.
                activity.enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
                activity.goToVipRoomLiveActivity()
            }

            // Mode 1 does nothing when no session is requested. The request is cleared after
            // navigating, so running the task again does not open the same session twice.
            1 -> if (activity.isActive() && activity.requestedShootYourShotModel != null) {
                activity.enableDisableViews(
                    true,
                    EnableDisableType.LOADING_DIALOG,
                    null,
                    null,
                    null,
                    null
                )
                activity.goToShootYourShotLiveActivity(
                    activity.requestedShootYourShotModel!!
                )
                activity.requestedShootYourShotModel = null
            }
        }
    }
}
