/*
 * Fills a RecyclerView with item_create_or_update_event_host_two rows, binding each position to
 * the matching SelectCreateEventModel in hostTwosList. The row count is fixed rather than taken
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
import com.welraro.zaplife.viewholder.CreateOrUpdateEventHostTwoViewHolder

class CreateOrUpdateEventHostTwoAdapter(activity: BaseActivity?, private val hostTwosList: ArrayList<SelectCreateEventModel>, private val listener: RecyclerViewItemListener) : RecyclerView.Adapter<CreateOrUpdateEventHostTwoViewHolder>() {

    override fun getItemCount(): Int {
        // This returns 5 whatever hostTwosList holds. With a list of 2, binding position 2 throws
        // IndexOutOfBoundsException. With a list of 6, the last entry is never shown.
        return 5
    }

    override fun onBindViewHolder(createOrUpdateEventHostTwoViewHolder: CreateOrUpdateEventHostTwoViewHolder, position: Int) {
        // position runs from 0 to 4 here, so only the first five list entries are read.
        createOrUpdateEventHostTwoViewHolder.bind(hostTwosList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreateOrUpdateEventHostTwoViewHolder {
        return CreateOrUpdateEventHostTwoViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_create_or_update_event_host_two, parent, false), listener)
    }

    internal fun destroyObjects() {

    }
}
