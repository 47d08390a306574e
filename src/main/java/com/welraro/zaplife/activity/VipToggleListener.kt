/*
 * One-shot global layout listener: after a layout pass, it unregisters itself from the VIP layout.
 * It then selects the VIP toggle, calls toggleVip(0) and refreshes which VIP or stage voting
 * toggle views are shown.
 */
package com.welraro.zaplife.activity

import android.view.ViewTreeObserver
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welraro.zaplife.R

class VipToggleListener(
    private val activity: EventLiveActivity
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val clVipLayout: ConstraintLayout = activity.findViewById(R.id.clVipLayout)
        // Unregistering here makes this setup run only on the first layout pass.
        clVipLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val ivVipToggle: ImageView = activity.findViewById(R.id.ivVipToggle)
        ivVipToggle.isSelected = true
        activity.toggleVip(0)
        activity.callShowHideVipOrStageVotingToggleViews()
    }
}
