/*
 * Supplies a RecyclerView with one row per ProfileModel, inflating item_event_stage_participant
 * and binding through EventStageParticipantViewHolder. The adapter keeps the caller's list rather
 * than a copy, so the list's current contents are what gets bound.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.ProfileModel
import com.welraro.zaplife.viewholder.EventStageParticipantViewHolder

class EventStageParticipantAdapter(activity: BaseActivity?, private val usersList: ArrayList<ProfileModel>, private val listener: RecyclerViewItemListener) : RecyclerView.Adapter<EventStageParticipantViewHolder>() {

    /**
     * Has an empty body, so calling it at teardown does nothing.
     */
    internal fun destroyObjects() {

    }

    override fun getItemCount(): Int {
        return usersList.size
    }

    override fun onBindViewHolder(viewHolder: EventStageParticipantViewHolder, position: Int) {
        val item = usersList[position]
        viewHolder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventStageParticipantViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_event_stage_participant, parent, false)
        // The activity from the constructor is not kept, so holders get only the view and the
        // listener.
        return EventStageParticipantViewHolder(view, listener)
    }
}
