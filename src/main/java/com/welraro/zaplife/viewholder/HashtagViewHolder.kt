/*
 * Shows one hashtag in a read-only list row by formatting it with the format_hashtag string
 * resource; unlike the edit row it registers no click handling, and the stored hashtag is only
 * written here.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.TextView
import com.welraro.zaplife.R
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class HashtagViewHolder(itemView: View, private val listener: RecyclerViewItemListener) :
    BaseViewHolder(itemView, listener) {

    private var hashtag: String? = null

    internal fun bind(hashTag: String) {
        this.hashtag = hashTag
        itemView.findViewById<TextView>(R.id.tvHastag).text = itemView.context.getString(R.string.format_hashtag).format(this.hashtag)
    }
}
