/*
 * One-shot global layout listener: after a layout pass, it unregisters itself from the stage
 * voting layout. It then marks the stage voting toggle as selected, calls toggleStageVoting(0) and
 * refreshes which VIP or stage voting toggle views are shown.
 */
package com.welraro.zaplife.activity

import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welraro.zaplife.R

class StageVotingToggleListener(
    private val activity: EventLiveActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val clStageVotingLayout: ConstraintLayout = activity.findViewById(R.id.clStageVotingLayout)
        // Removing itself first keeps later layout passes from repeating the selection and toggle.
        clStageVotingLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val ivStageVotingToggle: ImageView = activity.findViewById(R.id.ivStageVotingToggle)
        ivStageVotingToggle.isSelected = true
        activity.toggleStageVoting(0)
        activity.callShowHideVipOrStageVotingToggleViews()
    }
}
