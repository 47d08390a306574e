/*
 * Feeds a RecyclerView from a list of hashtag strings, building rows from item_hashtag_edit as
 * HashtagEditViewHolder and binding each row to the string at its position.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.viewholder.HashtagEditViewHolder

class HashtagEditAdapter(
    activity: BaseActivity?,
    val hashtagsList: ArrayList<String>,
    val listener: RecyclerViewItemListener
) :
    RecyclerView.Adapter<HashtagEditViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HashtagEditViewHolder {
        // Passing parent gives the row its layout params from the RecyclerView, while false leaves
        // attaching the row to RecyclerView itself.
        return HashtagEditViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_hashtag_edit,
                parent,
                false
            ),
            listener
        )
    }

    override fun onBindViewHolder(hashtagEditViewHolder: HashtagEditViewHolder, position: Int) {
        hashtagEditViewHolder.bind(hashtagsList[position])
    }

    /**
     * The count is read from the caller's list on each call, so after changing that list the owner
     * must notify the adapter before rows update.
     */
    override fun getItemCount() = hashtagsList.size

    internal fun destroyObjects() {}
}
