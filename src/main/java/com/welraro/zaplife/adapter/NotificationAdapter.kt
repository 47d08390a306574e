/*
 * Shows NotificationModel items in a RecyclerView: rows come from item_notification as
 * NotificationViewHolder, each given the shared listener, and onBindViewHolder hands a holder the
 * notification at its position.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.notification.NotificationModel
import com.welraro.zaplife.viewholder.NotificationViewHolder

class NotificationAdapter(
    activity: BaseActivity?,
    private val notificationsList: ArrayList<NotificationModel>,
    val listener: RecyclerViewItemListener,
) : RecyclerView.Adapter<NotificationViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationViewHolder {
        return NotificationViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_notification,
                parent,
                false
            ),
            listener
        )
    }

    override fun onBindViewHolder(holder: NotificationViewHolder, position: Int) {
        holder.bind(notificationsList[position])
    }

    /**
     * An empty list gives zero rows, so RecyclerView asks for no holders and binds nothing.
     */
    override fun getItemCount() = notificationsList.size

    internal fun destroyObjects() {}
}
