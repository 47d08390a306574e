/*
 * Supplies a RecyclerView with one row per SelectCreateEventModel from the caller's list. Each row
 * inflates item_create_or_update_event_organizer and binds through
 * CreateOrUpdateEventOrganizerViewHolder. The organizer percentages are read from
 * SharedPreferencesHelper once, when the adapter is built. That same list then goes to every view
 * holder the adapter creates.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.common.NameValueModel
import com.welraro.zaplife.model.api.request.SelectCreateEventModel
import com.welraro.zaplife.viewholder.CreateOrUpdateEventOrganizerViewHolder

class CreateOrUpdateEventOrganizerAdapter(private val activity: BaseActivity?, private val organizersList: ArrayList<SelectCreateEventModel>, private val listener: RecyclerViewItemListener) : RecyclerView.Adapter<CreateOrUpdateEventOrganizerViewHolder>() {

    private var organizerPercentages: ArrayList<NameValueModel<Int>>

    init {
        // A null from SharedPreferencesHelper becomes an empty list, so view holders always get a
        // non-null list.
        this.organizerPercentages = SharedPreferencesHelper.getOrganizerPercentages() ?: ArrayList()
    }

    /**
     * Has an empty body, so calling it at teardown changes nothing.
     */
    internal fun destroyObjects() {

    }

    override fun getItemCount(): Int {
        return organizersList.size
    }

    override fun onBindViewHolder(viewHolderOrUpdate: CreateOrUpdateEventOrganizerViewHolder, position: Int) {
        val item = organizersList[position]
        viewHolderOrUpdate.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CreateOrUpdateEventOrganizerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_create_or_update_event_organizer, parent, false)
        // Every holder gets the same organizerPercentages reference rather than its own copy.
        return CreateOrUpdateEventOrganizerViewHolder(view, organizerPercentages, listener, activity)
    }
}
