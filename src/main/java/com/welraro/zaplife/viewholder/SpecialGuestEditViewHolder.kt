/*
 * Shows one special guest in an editable list, with a cross icon. bind stores the guest, loads the
 * thumbnail and sets the username. A tap on the root sends SELECT_SPECIAL_GUEST and a tap on the
 * cross sends CLEAR_SPECIAL_GUEST. Both carry the stored guest and the current layout position,
 * and both are gated by AppHelper.shouldProceedClick. The holder only reports the taps and leaves
 * the selecting or clearing to the listener.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class SpecialGuestEditViewHolder(itemView: View, val itemListener: RecyclerViewItemListener) : BaseViewHolder(itemView, itemListener) {

    /**
     * Set by bind. Both click branches assert it is non-null.
     */
    private var guest: UserInfoModel? = null

    private val clickListener = View.OnClickListener {
        if (AppHelper.shouldProceedClick()) {
            when (it.id) {
                R.id.clRoot -> {
                    itemListener.onRecyclerViewItemClick(ItemClickType.SELECT_SPECIAL_GUEST, guest!!, layoutPosition, itemView)
                }
                R.id.ivCross -> {
                    itemListener.onRecyclerViewItemClick(ItemClickType.CLEAR_SPECIAL_GUEST, guest!!, layoutPosition, itemView)
                }
            }
        }
    }

    init {
        itemView.findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener(clickListener)
        // The cross is a clickable child, so it takes its own taps: a tap on it reaches the
        // R.id.ivCross branch and does not also fire the root's SELECT case.
        itemView.findViewById<ImageView>(R.id.ivCross).setOnClickListener(clickListener)
    }

    internal fun bind(model: UserInfoModel) {
        guest = model
        val userImageUrl = MediaHelper.getCompleteMediaUrl(model.thumbnail)
        // Only the thumbnail is loaded; the full-image argument is null.
        MediaHelper.loadImage(itemView.context, itemView.findViewById<ShapeableImageView>(R.id.ivSpecialGuestProfile), null, userImageUrl, ImageType.USER)
        itemView.findViewById<TextView>(R.id.tvSpecialGuestName).text = model.username
    }
}
