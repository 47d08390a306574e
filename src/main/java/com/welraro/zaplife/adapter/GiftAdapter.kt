/*
 * Supplies a RecyclerView with GiftModel rows bound through GiftViewHolder. The adapter owns its
 * list, which starts empty and only grows. Rows are added through addDataToList, which reports
 * just the inserted range.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.GiftModel
import com.welraro.zaplife.viewholder.GiftViewHolder

class GiftAdapter(activity: BaseActivity?, private val listener: RecyclerViewItemListener) : RecyclerView.Adapter<GiftViewHolder>() {

    /**
     * Owned here, so the caller's lists are copied in rather than shared.
     */
    private val gifts: ArrayList<GiftModel> = ArrayList()

    internal fun destroyObjects() {

    }

    /**
     * Appends the new gifts and reports only the new range. For example, with 10 gifts held and 5
     * added, it reports 5 inserted from position 10, so existing rows are not rebound. An empty
     * argument reports zero inserted.
     */
    internal fun addDataToList(gifts: ArrayList<GiftModel>) {
        val previousCount = this.gifts.size
        this.gifts.addAll(gifts)
        notifyItemRangeInserted(previousCount, gifts.size)
    }

    override fun getItemCount(): Int {
        return gifts.size
    }

    override fun onBindViewHolder(giftsViewHolder: GiftViewHolder, position: Int) {
        val item = gifts[position]
        giftsViewHolder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GiftViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gift, parent, false)
        return GiftViewHolder(view, listener)
    }
}
