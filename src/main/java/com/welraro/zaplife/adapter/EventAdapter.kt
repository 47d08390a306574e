/*
 * Supplies a RecyclerView with one row per EventModel, inflating item_explore_event and binding
 * each row through ExploreEventViewHolder. Every holder this adapter creates is given the same
 * Random instance.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.viewholder.ExploreEventViewHolder

import java.util.Random

class EventAdapter(activity: BaseActivity?, private val eventsList: ArrayList<EventModel>, private val listener: RecyclerViewItemListener) : RecyclerView.Adapter<ExploreEventViewHolder>() {

    private var random: Random? = Random()

    internal fun destroyObjects() {
        // View holders created after this call get null, while holders made earlier keep the
        // reference they were handed.
        random = null
    }

    override fun getItemCount(): Int {
        return eventsList.size
    }

    override fun onBindViewHolder(eventViewHolder: ExploreEventViewHolder, position: Int) {
        val item = eventsList[position]
        eventViewHolder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExploreEventViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_explore_event, parent, false)
        // The activity passed to the constructor is not stored, so holders get only the view, the
        // shared Random and the listener.
        return ExploreEventViewHolder(view, random, listener)
    }
}
