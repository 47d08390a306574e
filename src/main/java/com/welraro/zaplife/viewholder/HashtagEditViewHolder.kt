/*
 * Shows one hashtag in an editable list row, formatted through the format_hashtag string resource.
 * A tap on the cross icon passes AppHelper.shouldProceedClick and is then reported to the listener
 * as REMOVE_HASHTAG with that hashtag.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class HashtagEditViewHolder(itemView: View, private val listener: RecyclerViewItemListener) :
    BaseViewHolder(itemView, listener) {

    private var hashtag: String? = null

    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                // Passes layoutPosition, the row's place as currently laid out, not the adapter
                // position.
                R.id.ivCross ->
                    listener.onRecyclerViewItemClick(
                        ItemClickType.REMOVE_HASHTAG, hashtag, layoutPosition, itemView
                    )
            }
        }
    }

    init {
        itemView.findViewById<ImageView>(R.id.ivCross).setOnClickListener(clickListener)
    }

    internal fun bind(hashtag: String) {
        this.hashtag = hashtag
        // The resource string is used as a format pattern with the tag as its only argument.
        itemView.findViewById<TextView>(R.id.tvHastag).text = itemView.context.getString(R.string.format_hashtag).format(this.hashtag)
    }
}
