/*
 * Lists chat messages in a RecyclerView and picks one of two row layouts for each message by
 * comparing its sender id with the stored current user id. getItemViewType tags each position,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder dispatches on the holder's
 * class. The type codes and holder classes must therefore stay paired.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.ChatModel
import com.welraro.zaplife.viewholder.ChatOtherViewHolder
import com.welraro.zaplife.viewholder.ChatSelfViewHolder

/**
 * chats is public, so callers can change it directly. They must notify the adapter afterwards.
 */
class ChatAdapter(activity: BaseActivity?, private val listener: RecyclerViewItemListener, val chats: ArrayList<ChatModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * These type codes are returned by getItemViewType and matched in onCreateViewHolder.
     */
    private val selfViewType = 1
    private val otherViewType = 2

    override fun getItemCount(): Int {
        return chats.size
    }

    override fun getItemViewType(position: Int): Int {
        // A null sender gives a null id, and a null id matches only a null userId.
        val senderId = chats[position].sender?.id

        // Example: with userId 7, a message whose sender id is 7 gets selfViewType (1), and a
        // message with any other id gets otherViewType (2).
        if (senderId == SharedPreferencesHelper.userId) {
            return selfViewType
        } else {
            return otherViewType
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A holder of neither class is left unbound.
        when (holder) {
            is ChatSelfViewHolder -> holder.bind(chats[position])
            is ChatOtherViewHolder -> holder.bind(chats[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            selfViewType -> {
                ChatSelfViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_self, parent, false), listener)
            }
            otherViewType -> {
                ChatOtherViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_other, parent, false), listener)
            }
            else -> {
                // Any unknown type code falls back to the other-sender layout, so the when always
                // returns a holder.
                ChatOtherViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_chat_other, parent, false), listener)
            }
        }
    }

}
