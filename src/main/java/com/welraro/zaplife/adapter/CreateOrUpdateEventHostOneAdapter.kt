/*
 * Fills a RecyclerView with item_create_or_update_event_host_one rows, binding each position to
 * the matching SelectCreateEventModel in hostOnesList. The row count is fixed rather than taken
 * from the list, so the list must hold at least that many entries.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.request.SelectCreateEventModel
import com.welraro.zaplife.viewholder.CreateOrUpdateEventHostOneViewHolder

class CreateOrUpdateEventHostOneAdapter(activity: BaseActivity?, private val hostOnesList: ArrayList<SelectCreateEventModel>, private val listener: RecyclerViewItemListener) : RecyclerView.Adapter<CreateOrUpdateEventHostOneViewHolder>() {

    override fun getItemCount(): Int {
        // This returns 5 whatever hostOnesList holds. With a list of 3, binding position 3 throws
        // IndexOutOfBoundsException. With a list of 8, the last three entries are never shown.
        return 5
    }

    override fun onBindViewHolder(createOrUpdateEventHostOneViewHolder: CreateOrUpdateEventHostOneViewHolder, position: Int) {
        // position runs from 0 to 4 here, so only the first five list entries are read.
        createOrUpdateEventHostOneViewHolder.bind(hostOnesList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreateOrUpdateEventHostOneViewHolder {
        return CreateOrUpdateEventHostOneViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_create_or_update_event_host_one, parent, false), listener)
    }

    internal fun destroyObjects() {

    }
}
