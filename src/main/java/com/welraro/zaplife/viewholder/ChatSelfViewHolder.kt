/*
 * Fills a chat row from a ChatModel, putting the message text in tvMessage and its creation time,
 * formatted by DateTimeHelper, in tvTime.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.TextView
import com.welraro.zaplife.R
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.ChatModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class ChatSelfViewHolder(itemView: View, listener: RecyclerViewItemListener) : BaseViewHolder(itemView, listener) {
    private val listener: RecyclerViewItemListener
    var chatModel: ChatModel? = null

    init {
        this.listener = listener
    }

    internal fun bind(chatModel: ChatModel) {
        this.chatModel = chatModel
        if (chatModel != null) {
            val message = chatModel.message!!
            (itemView.findViewById<View>(R.id.tvMessage) as TextView).text = message
            // The stored seconds are converted to milliseconds before formatting. Both message and
            // createdAtSeconds must be non-null, or the !! assertions throw.
            val createdAtSeconds = chatModel.createdAtSeconds
            (itemView.findViewById<View>(R.id.tvTime) as TextView).text = DateTimeHelper.getOptimizedFormattedDateTime(DateTimeHelper.convertSecondsToMilliseconds(createdAtSeconds!!))
        }
    }
}
