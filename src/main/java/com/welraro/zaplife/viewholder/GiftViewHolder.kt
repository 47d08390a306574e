/*
 * Binds one gift item into a list row: loads its image, shows its name and token amount, and marks
 * the row as selected when the model says so. Taps on the inner container pass through
 * AppHelper.shouldProceedClick. They are then reported to the listener as CLICK_GIFT, with the
 * gift stored by the last bind call and the adapter position.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.GiftType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.GiftModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class GiftViewHolder(itemView: View, private val listener: RecyclerViewItemListener) :
    BaseViewHolder(itemView, listener) {

    /**
     * Set by bind and read by the click listener; bind also stores a null item, so a click after
     * such a bind passes null.
     */
    private var gift: GiftModel? = null

    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.clRootInner ->
                    listener.onRecyclerViewItemClick(
                        ItemClickType.CLICK_GIFT, gift, adapterPosition, itemView
                    )
            }
        }
    }

    init {
        itemView.findViewById<ConstraintLayout>(R.id.clRootInner).setOnClickListener(clickListener)
    }

    internal fun bind(item: GiftModel?) {

        this.gift = item

        if (item != null) {
            MediaHelper.loadImage(
                itemView.context,
                itemView.findViewById<ImageView>(R.id.ivGift),
                null,
                MediaHelper.getCompleteMediaUrl(item.image),
                ImageType.GIFT
            )

            itemView.findViewById<TextView>(R.id.tvGiftName).text = item.name

            // Reads the field into a local so the smart cast to non-null holds; it is the same
            // object as item.
            val gift = this.gift
            if (gift != null) {
                // Every branch ends by showing tokens as text; a null tokens goes through Kotlin's
                // nullable toString and shows as the text "null".
                if (gift.type == null) {
                    setTokenText(gift.tokens.toString())
                } else if (gift.type == GiftType.TIP.toString()) {
                    if (gift.tipTokens == null) {
                        setTokenText(gift.tokens.toString())
                    } else if (gift.tipTokens!!.isNotEmpty()) {
                        // A tip without its own amount takes the first tip option
                        if (gift.tokens == null) {
                            // This writes into the bound model object itself, so later binds and
                            // the click handler see the filled-in amount; for example, tipTokens
                            // [5, 10] with null tokens makes tokens 5.
                            gift.tokens = gift.tipTokens!![0]
                        }
                        setTokenText(gift.tokens.toString())
                    } else {
                        setTokenText(gift.tokens.toString())
                    }
                } else {
                    setTokenText(gift.tokens.toString())
                }
            }

            val isSelected = item.isSelected
            // Both views are reset first because recycled rows keep the state of their last item;
            // a null or false isSelected leaves them cleared.
            itemView.findViewById<ConstraintLayout>(R.id.clRoot).isSelected = false
            itemView.findViewById<TextView>(R.id.tvSelected).visibility = View.GONE

            if (isSelected == true) {
                itemView.findViewById<ConstraintLayout>(R.id.clRoot).isSelected = true
                itemView.findViewById<TextView>(R.id.tvSelected).visibility = View.VISIBLE
            }
        }
    }

    private fun setTokenText(token: String) {
        itemView.findViewById<TextView>(R.id.tvToken).text = token
    }
}
