/*
 * Feeds a RecyclerView from a list of hashtag strings, creating HashtagViewHolder rows from
 * item_hashtag_view and binding each to the string at its position.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.viewholder.HashtagViewHolder

class HashtagViewAdapter(
    activity: BaseActivity?,
    val hashtagsList: ArrayList<String>,
    val listener: RecyclerViewItemListener
) :
    RecyclerView.Adapter<HashtagViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HashtagViewHolder {
        // The holder gets the listener once, when it is built; RecyclerView reuses holders across
        // positions, so bind is what moves a row to a new string.
        return HashtagViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_hashtag_view,
                parent,
                false
            ),
            listener
        )
    }

    override fun onBindViewHolder(holder: HashtagViewHolder, position: Int) {
        // position comes from RecyclerView within 0 until getItemCount, which is
        // hashtagsList.size, so indexing stays in range as long as list changes are notified.
        holder.bind(hashtagsList[position])
    }

    override fun getItemCount() = hashtagsList.size

    internal fun destroyObjects() {}
}
