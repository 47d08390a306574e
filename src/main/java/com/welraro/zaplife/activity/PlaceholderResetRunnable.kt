/*
 * Runnable that asks the activity to reset a placeholder's image view, and does nothing if the
 * activity is no longer active.
 */
package com.welraro.zaplife.activity

import com.welraro.zaplife.model.PlaceholderViewModel

class PlaceholderResetRunnable(
    private val placeholder: PlaceholderViewModel,
    private val activity: EventLiveActivity
) : Runnable {

    override fun run() {
        if (activity.isActive())
            activity.resetPlaceholderImageView(placeholder.ivPlaceholder)
    }
}
