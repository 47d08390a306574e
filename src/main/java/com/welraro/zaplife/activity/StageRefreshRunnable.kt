/*
 * Runnable that, while EventLiveActivity is active, either refreshes the stage UI or checks the
 * live view status, depending on mode.
 */
package com.welraro.zaplife.activity

// mode 0 refreshes the stage views, mode 1 updates the live view status
class StageRefreshRunnable
    (
    private val mode: Int,
    private val activity: EventLiveActivity,
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> {
                if (activity.isActive()) {
                    // Stage data is written to the UI first, then the rendering view is reset and
                    // the camera and mic controls are updated.
                    activity.updateStageDataInUI()
                    activity.resetStageRenderingView()
                    activity.updateCameraMicView()
                }
            }

            1 -> {
                if (activity.isActive())
                    activity.checkAndUpdateLiveViewStatus()
            }
        }
    }
}
