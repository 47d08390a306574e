/*
 * Supplies a RecyclerView with one row per UserInfoModel in the member list and binds each row
 * through EventMemberViewHolder. The adapter holds the caller's list itself rather than a copy.
 * That list is read by position on every bind.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.EventMemberViewHolder

class EventMemberAdapter(activity: BaseActivity?, private val eventMembersList: ArrayList<UserInfoModel>, private val listener: RecyclerViewItemListener) : RecyclerView.Adapter<EventMemberViewHolder>() {

    /**
     * Has an empty body, so calling it at teardown has no effect.
     */
    internal fun destroyObjects() {

    }

    override fun getItemCount(): Int {
        return eventMembersList.size
    }

    override fun onBindViewHolder(viewHolder: EventMemberViewHolder, position: Int) {
        val item = eventMembersList[position]
        // Any change the caller makes to the list must be followed by a notify call, or this index
        // can fall outside the list.
        viewHolder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventMemberViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_event_member, parent, false)
        return EventMemberViewHolder(view, listener)
    }
}
