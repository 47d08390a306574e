/*
 * Binds one VIP room row, showing the room's name and a colored ring around its image. The image
 * area shows the loaded thumbnail, or, when there is none, a plain fill in the room color together
 * with an overlay. Tapping the row's root sends `SHOW_VIP_ROOM_DETAIL` with the room stored by
 * `bind`, so `bind` must run before any tap.
 */
package com.welraro.zaplife.viewholder

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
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
import com.welraro.zaplife.model.api.response.VipRoomModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class VipRoomViewHolder(itemView: View, listener: RecyclerViewItemListener) : BaseViewHolder(itemView, listener) {

    private val listener: RecyclerViewItemListener = listener
    private var room: VipRoomModel? = null

    private val clickListener: View.OnClickListener = View.OnClickListener {
        if (AppHelper.shouldProceedClick()) {
            when (it.id) {
                // Only the root layout has this listener attached, so this is the only case that
                // can arrive.
                R.id.clRoot -> {
                    listener.onRecyclerViewItemClick(
                        ItemClickType.SHOW_VIP_ROOM_DETAIL,
                        room!!,
                        layoutPosition,
                        itemView
                    )
                }
            }
        }
    }

    init {
        itemView.findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener(clickListener)
    }

    internal fun bind(model: VipRoomModel) {
        room = model

        val name = model.name
        itemView.findViewById<TextView>(R.id.tvName).text = name

        val color = model.color
        // `Color.parseColor` accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
        // `IllegalArgumentException` otherwise. For example, "#FF0000" gives a red stroke.
        itemView.findViewById<ShapeableImageView>(R.id.ivVipImage).strokeColor =
            ColorStateList.valueOf(Color.parseColor(color))

        val thumbUrl = model.thumbnail
        // `isNullOrBlank` treats null, "" and whitespace-only values such as " " as having no
        // thumbnail, and those fall to the color fill.
        if(!thumbUrl.isNullOrBlank()){
            val vipImageUrl =
                MediaHelper.getCompleteMediaUrl(model.thumbnail)
            MediaHelper.loadImage(
                itemView.context,
                itemView.findViewById<ShapeableImageView>(R.id.ivVipImage),
                null, vipImageUrl, ImageType.VIP_ROOM
            )
        }else{
            val colorBackground = model.color
            // The fill uses the same color string as the stroke, so the ring and the image match
            // when no thumbnail exists.
            itemView.findViewById<ShapeableImageView>(R.id.ivVipImage).setImageDrawable(ColorDrawable(Color.parseColor(colorBackground)))
        }

        // The overlay is only shown when there is no thumbnail
        val thumbUrl2 = model.thumbnail
        // This uses the same blank test as the image branch, so the overlay appears exactly when
        // the color fill does. GONE removes the overlay from the layout entirely while a thumbnail
        // shows.
        if(!thumbUrl2.isNullOrBlank()){
            itemView.findViewById<ImageView>(R.id.ivVipOverlay).visibility = View.GONE
        } else {
            itemView.findViewById<ImageView>(R.id.ivVipOverlay).visibility = View.VISIBLE
        }
    }
}
