/*
 * Shows one host in a host-switch list: picture, name, a selected state taken from the model's
 * current flag, and a gradient taken from isOnline. Tapping the root acts only when the host count
 * given to the constructor is above 1. It then sets current to true on the bound model, marks the
 * row selected, and reports CLICK_HOST_ONE or CLICK_HOST_TWO according to the eventUserType fixed
 * at construction. This holder never sets current back to false on other rows.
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

class EventSwitchHostViewHolder(itemView: View, private val eventUserType: EventUserType,
                                private val djsHostsListSize: Int,
                                private val listener: RecyclerViewItemListener) : BaseViewHolder(itemView, listener) {

    var userInfo: UserInfoModel? = null

    /**
     * A null current counts as not selected, so the selected background is cleared.
     */
    private fun setSelectedState(current: Boolean?) {
        itemView.findViewById<ConstraintLayout>(R.id.clRoot).isSelected = current ?: false
    }

    /**
     * INVISIBLE keeps the gradient's space, so the layout does not shift when online status
     * changes.
     */
    fun setGradientVisible(status: Boolean) {
        itemView.findViewById<View>(R.id.viewImageGradient).visibility = if (status) View.VISIBLE else View.INVISIBLE
    }

    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                // With a count of 1 or less, taps do nothing, e.g. a single host cannot be
                // switched to.
                R.id.clRoot -> if (djsHostsListSize > 1) {
                    userInfo?.let {
                        // This changes the shared model object itself, so a later bind of the same
                        // model shows it as selected.
                        it.current = true
                        setSelectedState(it.current)
                    }
                    // The holder's fixed eventUserType, not the tapped row, decides which of the
                    // two click types is reported.
                    when(eventUserType) {
                        EventUserType.HOST_ONE -> listener.onRecyclerViewItemClick(
                            ItemClickType.CLICK_HOST_ONE, userInfo!!, layoutPosition, itemView)
                        EventUserType.HOST_TWO -> listener.onRecyclerViewItemClick(
                            ItemClickType.CLICK_HOST_TWO, userInfo!!, layoutPosition, itemView)
                    }
                }
            }
        }
    }

    init {
        itemView.findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener(clickListener)
    }

    internal fun bind(model: UserInfoModel) {
        userInfo = model

        //set selected state
        setSelectedState(model.current)

        //image
        val url = MediaHelper.getCompleteMediaUrl(model.thumbnail)
        MediaHelper.loadImage(itemView.context, itemView.findViewById<ShapeableImageView>(R.id.ivDjHostProfile), null, url, ImageType.USER)

        //title
        val title = model.username
        itemView.findViewById<TextView>(R.id.tvdjhostName).text = title

        // When isOnline is null, the gradient keeps whatever visibility a previous bind of this
        // reused holder left.
        model.isOnline?.let {
            if (it) {
                setGradientVisible(true)
            } else {
                setGradientVisible(false)
            }
        }
    }
}
