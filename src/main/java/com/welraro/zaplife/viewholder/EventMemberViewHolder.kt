/*
 * Shows one event member's thumbnail and username, and reports taps on the picture as
 * SHOW_USER_PROFILE with the bound user. The picture's listener is set once in the constructor,
 * while bind replaces the user and content on each reuse.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.TextView

import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class EventMemberViewHolder(itemView: View, private val listener: RecyclerViewItemListener) : BaseViewHolder(itemView, listener) {

    /**
     * Set by bind; the click handler unwraps it with !!, so the picture must not be tapped before
     * bind runs.
     */
    var userInfo: UserInfoModel? = null

    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.ivUserImage -> listener.onRecyclerViewItemClick(
                    ItemClickType.SHOW_USER_PROFILE, userInfo!!, layoutPosition, itemView)
            }
        }
    }

    init {
        itemView.findViewById<ShapeableImageView>(R.id.ivUserImage).setOnClickListener(clickListener)
    }

    internal fun bind(model: UserInfoModel) {
        userInfo = model

        //image
        val url = MediaHelper.getCompleteMediaUrl(model.thumbnail)
        // The thumbnail is turned into a full address by MediaHelper before loading, and
        // ImageType.USER is passed as the image kind.
        MediaHelper.loadImage(itemView.context, itemView.findViewById<ShapeableImageView>(R.id.ivUserImage), null, url, ImageType.USER)

        //title
        val title = model.username
        itemView.findViewById<TextView>(R.id.tvName).text = title
    }
}
