/*
 * Supplies a RecyclerView with one row per UserInfoModel host and binds each row through
 * EventSwitchHostViewHolder. Every holder it creates is given the same EventUserType. Each holder
 * also gets the host count as it stood when that holder was created.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.enums.EventUserType
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.EventSwitchHostViewHolder

class EventSwitchHostAdapter(activity: BaseActivity?, private var hostsList: ArrayList<UserInfoModel>, private val eventUserType: EventUserType, private val listener: RecyclerViewItemListener) : RecyclerView.Adapter<EventSwitchHostViewHolder>() {

    /**
     * Has an empty body, so calling it at teardown has no effect.
     */
    internal fun destroyObjects() {

    }

    override fun getItemCount(): Int {
        return hostsList.size
    }

    override fun onBindViewHolder(detailViewHolderEventSwitch: EventSwitchHostViewHolder, position: Int) {
        val item = hostsList[position]
        detailViewHolderEventSwitch.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EventSwitchHostViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_event_switch_host, parent, false)
        // The size is read here, at creation, and not at bind time. For example, a holder made
        // while there were 3 hosts still carries 3 after being reused for a list of 2.
        return EventSwitchHostViewHolder(view, eventUserType, hostsList.size, listener)
    }
}
