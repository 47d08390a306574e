/*
 * Displays a comment as one styled line on tvComment: the commenter's username, enlarged, then the
 * colon and space resource strings, then the message.
 */
package com.welraro.zaplife.viewholder

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.TextView
import com.welraro.zaplife.R
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.CommentModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class CommentViewHolder(itemView: View, listener: RecyclerViewItemListener) : BaseViewHolder(itemView, listener) {
    private val listener: RecyclerViewItemListener
    var commentModel: CommentModel? = null

    init {
        this.listener = listener
    }

    internal fun bind(commentModel: CommentModel) {
        this.commentModel = commentModel
        val username = commentModel?.userInfo?.username
        val message = commentModel?.message
        val span = SpannableStringBuilder(username)
        // The size span is applied before anything is appended and is exclusive at both ends, so
        // it stays on the username only. For a three-letter name it covers indexes 0 to 3, and the
        // appended separator and message keep normal size.
        span.setSpan(RelativeSizeSpan(1.182f), 0, span.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.append(itemView.context.getString(R.string.colon))
        span.append(itemView.context.getString(R.string.space))
        span.append(message)
        (itemView.findViewById<View>(R.id.tvComment) as TextView).text = span
    }
}
