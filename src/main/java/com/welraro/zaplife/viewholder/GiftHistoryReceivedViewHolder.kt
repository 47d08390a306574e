/*
 * Renders one received-gift entry: the gift's image and name, its creation time, the receiver's
 * balance before and after, the credited tokens, and the sender's avatar and username. bind stores
 * the model in giftModel, and one shared click listener reads it later. A tap on the row reports
 * SHOW_GIFT_DETAIL with the whole model. A tap on the sender avatar reports SHOW_USER_PROFILE with
 * senderUserInfo. Both actions pass through AppHelper.shouldProceedClick and need bind to have run
 * first.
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

class GiftHistoryReceivedViewHolder(
    itemView: View,
    private val listener: RecyclerViewItemListener,
) :
    BaseViewHolder(itemView, listener) {
    /**
     * The click handler reads this with !!, so both clickable views rely on bind having run.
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
            // The value is converted to milliseconds before formatting. When createdAtSeconds is
            // null, tvDateTime is not touched and keeps whatever text it already had.
            it.createdAtSeconds?.let {
                itemView.findViewById<TextView>(R.id.tvDateTime).text = DateTimeHelper.getOptimizedFormattedDateTime(
                    DateTimeHelper.convertSecondsToMilliseconds(
                        it,
                    ),
                )
            }
            it.receiverAfterBalance.let {
                // The safe call turns a null balance into null text, which clears the view instead
                // of showing a stale number; the two lines below do the same for their values.
                itemView.findViewById<TextView>(R.id.tvAfterToken).text = it?.toString()
            }
            it.receiverBeforeBalance.let {
                itemView.findViewById<TextView>(R.id.tvBeforeToken).text = it?.toString()
            }
            it.creditedTokens.let {
                itemView.findViewById<TextView>(R.id.tvToken).text = it?.toString()
            }
            // The sender's avatar and name are updated only when senderUserInfo is non-null;
            // otherwise these views keep their previous content.
            it.senderUserInfo?.let { senderUser ->
                MediaHelper.getCompleteMediaUrl(senderUser.thumbnail).let { userImage ->
                    MediaHelper.loadImage(
                        itemView.context,
                        itemView.findViewById<ShapeableImageView>(R.id.ivReceiveFromImage),
                        null,
                        userImage,
                        ImageType.USER,
                    )
                }
                senderUser.username.let { userName ->
                    itemView.findViewById<TextView>(R.id.tvReceiveFromName).text = userName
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
                // senderUserInfo is passed as it stands and may be null, so the receiving listener
                // gets whatever the model holds.
                R.id.ivReceiveFromImage -> {
                    listener.onRecyclerViewItemClick(
                        ItemClickType.SHOW_USER_PROFILE,
                        giftModel!!.senderUserInfo,
                        layoutPosition,
                        itemView,
                    )
                }
            }
        }
    }

    init {
        // Both views share one listener, which tells them apart by view id.
        itemView.findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener(clickListener)
        itemView.findViewById<ShapeableImageView>(R.id.ivReceiveFromImage)
            .setOnClickListener(clickListener)
    }

}
