/*
 * Renders one sent-gift entry: the gift's image and name, its creation time, the sender's balance
 * before and after, the token amount, and the receiver's avatar and username. bind stores the
 * model in giftModel, and the shared click listener reads it later. A tap on the row reports
 * SHOW_GIFT_DETAIL with the model. A tap on the receiver avatar reports SHOW_USER_PROFILE with
 * receiverUserInfo. Both actions are gated by AppHelper.shouldProceedClick and require a prior
 * bind.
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
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.GiftModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class GiftHistorySentViewHolder(
    itemView: View,
    private val listener: RecyclerViewItemListener,
) :
    BaseViewHolder(itemView, listener) {
    /**
     * The click handler reads this with !!, so bind must run before any tap.
     */
    var giftModel: GiftModel? = null

    internal fun bind(model: GiftModel) {
        giftModel = model
        giftModel?.let {
            MediaHelper.getCompleteMediaUrl(it.image).let {
                MediaHelper.loadImage(
                    itemView.context,
                    itemView.findViewById<ShapeableImageView>(R.id.ivImage),
                    null,
                    it,
                    ImageType.GIFT,
                )
            }
            it.name.let {
                itemView.findViewById<TextView>(R.id.tvTitle).text = it
            }
            // A null createdAtSeconds leaves tvDateTime unchanged; otherwise seconds are converted
            // to milliseconds before formatting.
            it.createdAtSeconds?.let {
                itemView.findViewById<TextView>(R.id.tvDateTime).text = DateTimeHelper.getOptimizedFormattedDateTime(
                    DateTimeHelper.convertSecondsToMilliseconds(
                        it,
                    ),
                )
            }
            // The sender's balances are turned into text with toString and no safe call, unlike
            // the received holder's receiver balances.
            it.senderAfterBalance.let {
                itemView.findViewById<TextView>(R.id.tvAfterToken).text = it.toString()
            }
            it.senderBeforeBalance.let {
                itemView.findViewById<TextView>(R.id.tvBeforeToken).text = it.toString()
            }
            // tokens is read with !!, so bind requires a non-null amount. The string template
            // writes the number exactly as stored, with no sign or unit added here.
            it.tokens!!.let {
                itemView.findViewById<TextView>(R.id.tvMinusToken).text = "$it"
            }
            // The receiver's avatar and name are updated only when receiverUserInfo is non-null;
            // otherwise the recycled views keep their earlier content.
            it.receiverUserInfo?.let { receiverUser ->
                MediaHelper.getCompleteMediaUrl(receiverUser.thumbnail).let { userImage ->
                    MediaHelper.loadImage(
                        itemView.context,
                        itemView.findViewById<ShapeableImageView>(R.id.ivSentToImage),
                        null,
                        userImage,
                        ImageType.USER,
                    )
                }
                receiverUser.username.let { userName ->
                    itemView.findViewById<TextView>(R.id.tvSentToName).text = userName
                }
            }
        }
    }

    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.clRoot -> {
                    listener.onRecyclerViewItemClick(
                        ItemClickType.SHOW_GIFT_DETAIL,
                        giftModel!!,
                        layoutPosition,
                        itemView,
                    )
                }
                // receiverUserInfo is forwarded as it stands, so the listener may receive null.
                R.id.ivSentToImage -> {
                    listener.onRecyclerViewItemClick(
                        ItemClickType.SHOW_USER_PROFILE,
                        giftModel!!.receiverUserInfo,
                        layoutPosition,
                        itemView,
                    )
                }
            }
        }
    }

    init {
        // The row and the receiver avatar share one listener, which branches on view id.
        itemView.findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener(clickListener)
        itemView.findViewById<ShapeableImageView>(R.id.ivSentToImage)
            .setOnClickListener(clickListener)
    }

}
