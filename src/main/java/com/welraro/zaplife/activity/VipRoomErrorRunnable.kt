package com.welraro.zaplife.activity

import com.welraro.zaplife.enums.EnableDisableType

/**
 * Runnable that re-enables all views in [VipRoomLiveActivity] and shows
 * the given error message, if the activity is still active.
 *
 */
class VipRoomErrorRunnable(private val activity: VipRoomLiveActivity, private val message: String) :
    Runnable {

    override fun run() {
        // Skipped when the activity is no longer active; otherwise all views are re-enabled before
        // the error message is shown.
        if (activity.isActive()) {
            activity.enableDisableViews(
                true,
                EnableDisableType.ALL,
                null,
                null,
                null,
                null
            )

            activity.showErrorMessageView(
                message,
                true
            )
        }

    }

}
