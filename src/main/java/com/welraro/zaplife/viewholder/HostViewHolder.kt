/*
 * Binds a user to a host row: profile thumbnail, username, a selected state taken from the model's
 * current flag, and a gradient shown only for online users. Taps on the profile image report
 * SHOW_USER_PROFILE. Taps elsewhere on the row report CLICK_HOST_ONE or CLICK_HOST_TWO, chosen by
 * the eventUserType fixed at construction. Both pass through AppHelper.shouldProceedClick and send
 * the user from the last bind with layoutPosition.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.EventUserType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class HostViewHolder(
    itemView: View,
    private val listener: RecyclerViewItemListener,
    private val eventUserType: EventUserType
) : BaseViewHolder(itemView, listener) {
    /**
     * Set by bind; the click handler reads it with !!, so bind must run before any click is
     * handled.
     */
    private var user: UserInfoModel? = null

    private val clickListener = View.OnClickListener { view ->

        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.ivDjHostProfile -> listener.onRecyclerViewItemClick(ItemClickType.SHOW_USER_PROFILE, user!!, layoutPosition, itemView)

                R.id.clRoot -> {

                    // When eventUserType is neither HOST_ONE nor HOST_TWO, a tap on the row body
                    // sends nothing.
                    when (eventUserType) {
                        EventUserType.HOST_ONE -> listener.onRecyclerViewItemClick(ItemClickType.CLICK_HOST_ONE, user!!, layoutPosition, itemView
                        )

                        EventUserType.HOST_TWO -> listener.onRecyclerViewItemClick(ItemClickType.CLICK_HOST_TWO, user!!, layoutPosition, itemView
                        )
                    }
                }
            }
        }
    }

    init {
        this.itemView.findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener(clickListener)
        this.itemView.findViewById<ShapeableImageView>(R.id.ivDjHostProfile).setOnClickListener(clickListener)
    }

    private fun setGradientVisible(status: Boolean) {
        // INVISIBLE rather than GONE keeps the gradient's space in the layout while hiding it.
        itemView.findViewById<View>(R.id.viewImageGradient).visibility =
            if (status) View.VISIBLE else View.INVISIBLE
    }

    internal fun bind(model: UserInfoModel) {

        this.user = model

        // A null current flag clears the selection, so a recycled row does not keep the previous
        // user's highlight.
        this.itemView.findViewById<ConstraintLayout>(R.id.clRoot).isSelected = model.current ?: false

        MediaHelper.loadImage(
            itemView.context, itemView.findViewById<ShapeableImageView>(R.id.ivDjHostProfile),
            null, MediaHelper.getCompleteMediaUrl(model.thumbnail), ImageType.USER
        )

        itemView.findViewById<TextView>(R.id.tvdjhostName).text = model.username

        // A null isOnline counts as offline, so recycled rows reset.
        setGradientVisible(model.isOnline == true)
    }
}
