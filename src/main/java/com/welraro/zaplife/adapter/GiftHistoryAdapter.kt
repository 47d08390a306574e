/*
 * Shows a gift history list in which each GiftModel is drawn as sent or received, depending on
 * whether its sender is the stored user. getItemViewType picks the type code from the sender id.
 * onCreateViewHolder maps that code to a layout and holder. onBindViewHolder binds the same
 * GiftModel whichever holder it gets. The list is the caller's own and is not copied.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.GiftModel
import com.welraro.zaplife.viewholder.GiftHistoryReceivedViewHolder
import com.welraro.zaplife.viewholder.GiftHistorySentViewHolder

class GiftHistoryAdapter(activity: BaseActivity?, private val listener: RecyclerViewItemListener, private val giftModel: ArrayList<GiftModel>) : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * Codes shared by getItemViewType and onCreateViewHolder; they must stay distinct.
     */
    private val sentViewType = 1
    private val receivedViewType = 2

    /**
     * Has an empty body, so calling it at teardown has no effect.
     */
    internal fun destroyObjects() {}

    override fun getItemCount(): Int {
        return giftModel.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = giftModel[position]
        // A null senderUserInfo makes the left side null, so such a gift counts as sent only if
        // getUserId also returns null. Otherwise it is shown as received.
        return if (item.senderUserInfo?.id == SharedPreferencesHelper.getUserId()) sentViewType else receivedViewType
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // The holder's class decides which bind runs. Both holder types take the same GiftModel,
        // so only the layout differs.
        if (holder is GiftHistorySentViewHolder) {
            val item = giftModel[position]
            holder.bind(item)
        } else if (holder is GiftHistoryReceivedViewHolder) {
            val item = giftModel[position]
            holder.bind(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        if (viewType == sentViewType) {
            val giftHistorySentView = LayoutInflater.from(parent.context).inflate(R.layout.item_gift_history_sent, parent, false)
            return GiftHistorySentViewHolder(giftHistorySentView, listener)
        } else if (viewType == receivedViewType) {
            val giftHistorySentView = LayoutInflater.from(parent.context).inflate(R.layout.item_gift_history_received, parent, false)
            return GiftHistoryReceivedViewHolder(giftHistorySentView, listener)
        } else {
            val giftHistorySentView = LayoutInflater.from(parent.context).inflate(R.layout.item_gift_history_received, parent, false)
            return GiftHistoryReceivedViewHolder(giftHistorySentView, listener)
        }
    }
}
