/*
 * Shows one item_conversation row per ConversationModel in a RecyclerView and passes the shared
 * listener to every holder. The count and binding read conversationList directly, so the owner
 * must notify the adapter after changing that list.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.ConversationModel
import com.welraro.zaplife.viewholder.ConversationViewHolder

/**
 * activity is taken only as a parameter and is not kept. The listener comes before the list in
 * this constructor.
 */
class ConversationAdapter(activity: BaseActivity?, private val listener: RecyclerViewItemListener, private val conversationList: ArrayList<ConversationModel>) : RecyclerView.Adapter<ConversationViewHolder>() {
    override fun getItemCount(): Int {
        return conversationList.size
    }

    override fun onBindViewHolder(holder: ConversationViewHolder, position: Int) {
        holder.bind(conversationList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConversationViewHolder {
        return ConversationViewHolder((LayoutInflater.from(parent.context).inflate(R.layout.item_conversation, parent, false)), listener)
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    internal fun destroyObjects() {

    }
}
