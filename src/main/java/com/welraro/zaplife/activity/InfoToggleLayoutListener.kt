package com.welraro.zaplife.activity

import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welraro.zaplife.R

/**
 * One-shot layout listener that selects the <b>INFO</b> toggle button
 * in [VipRoomLiveActivity] and toggles the info layout once laid out.
 *
 */
class InfoToggleLayoutListener(
    private val activity: VipRoomLiveActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removes itself first so it runs only once; it must be registered on clInfoLayout's
        // observer for this removal to apply.
        activity.findViewById<ConstraintLayout>(R.id.clInfoLayout).viewTreeObserver.removeOnGlobalLayoutListener(
            this
        )
        activity.findViewById<ImageView>(R.id.ivInfoToggle).isSelected = true
        // The toggle is selected before toggleInfoLayout runs, with 0L passed.
        activity.toggleInfoLayout(0L)
    }

}
