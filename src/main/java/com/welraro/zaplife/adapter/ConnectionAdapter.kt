/*
 * Shows one item_connection row per ConnectionModel in a RecyclerView and hands each holder the
 * shared listener. The adapter reads connectionsList live for both the count and binding, so the
 * owner must notify it after changing the list.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.ConnectionModel
import com.welraro.zaplife.viewholder.ConnectionViewHolder

/**
 * Unlike most adapters here, this constructor takes the list before the listener. Callers passing
 * arguments by position must follow this order.
 */
class ConnectionAdapter(activity: BaseActivity?, private val connectionsList: ArrayList<ConnectionModel>, private val listener: RecyclerViewItemListener) : RecyclerView.Adapter<ConnectionViewHolder>() {

    override fun getItemCount(): Int {
        return connectionsList.size
    }

    override fun onBindViewHolder(viewHolder: ConnectionViewHolder, position: Int) {
        viewHolder.bind(connectionsList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConnectionViewHolder {
        return ConnectionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_connection, parent, false), listener)
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    internal fun destroyObjects() {

    }
}
