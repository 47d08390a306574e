/*
 * Shows one UserInfoModel as a row holding an avatar and a username. bind stores the model in
 * userModel and fills the views. A tap anywhere on the root layout reports SHOW_USER_PROFILE to
 * the listener, passing that model, the holder's layoutPosition and the item view. Taps are
 * dropped when AppHelper.shouldProceedClick returns false.
 */
package com.welraro.zaplife.viewholder

import android.view.View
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

class ExploreUserViewHolder(
    itemView: View,
    private val listener: RecyclerViewItemListener,
) :
    BaseViewHolder(itemView, listener) {
    /**
     * The click handler reads this with !!, so bind must run before the root layout can be
     * clicked.
     */
    var userModel: UserInfoModel? = null

        internal fun bind(model: UserInfoModel) {
            userModel = model
            // The thumbnail goes through getCompleteMediaUrl before loading, and null is passed as
            // loadImage's third argument.
            MediaHelper.getCompleteMediaUrl(model.thumbnail).let {
                MediaHelper.loadImage(
                    itemView.context,
                    itemView.findViewById<ShapeableImageView>(R.id.ivUserImage),
                    null,
                    it,
                    ImageType.USER,
                )
            }
            model.username.let {
                itemView.findViewById<TextView>(R.id.tvName).text = it
            }
        }

    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {

            when (view.id) {
                R.id.clRoot -> {
                    // layoutPosition is the position as currently laid out, which can differ from
                    // the adapter position while changes are still pending.
                    listener.onRecyclerViewItemClick(
                        ItemClickType.SHOW_USER_PROFILE,
                        userModel!!,
                        layoutPosition,
                        itemView,
                    )
                }
            }
        }
    }

    init {
        // A single listener is registered, and its when on view.id picks the action, so more
        // clickable views can share it.
        itemView.findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener(clickListener)
    }
}
