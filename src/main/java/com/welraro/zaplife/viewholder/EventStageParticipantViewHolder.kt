/*
 * Shows one stage participant's thumbnail and username from the profile's userInfo, and reports
 * taps on the on-stage button as ON_STAGE. The event carries that userInfo, not the whole profile.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.ProfileModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class EventStageParticipantViewHolder(
    itemView: View, private val listener: RecyclerViewItemListener
) : BaseViewHolder(itemView, listener) {

    /**
     * Set by bind; the button handler unwraps it with !!, so the button must not be tapped before
     * bind runs.
     */
    var profile: ProfileModel? = null

    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.btnOnStage -> listener.onRecyclerViewItemClick(
                    ItemClickType.ON_STAGE, profile!!.userInfo, layoutPosition, itemView)
            }
        }
    }

    init {
        itemView.findViewById<Button>(R.id.btnOnStage).setOnClickListener(clickListener)
    }

    internal fun bind(model: ProfileModel) {
        profile = model

        //image
        val url = MediaHelper.getCompleteMediaUrl(model.userInfo.thumbnail)
        // Picture and name both come from model.userInfo, so bind needs it present.
        MediaHelper.loadImage(itemView.context, itemView.findViewById<ImageView>(R.id.ivUserImage), null, url, ImageType.USER)

        //title
        val title = model.userInfo.username
        itemView.findViewById<TextView>(R.id.tvName).text = title
    }
}
