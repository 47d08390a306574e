/*
 * Binds one conversation row: the latest message text, how long ago it was created, an unread
 * marker, and the avatar and username of the other participant. `bind` stores the conversation in
 * a field, and the shared click listener later reads that field. A tap on the row reports `DETAIL`
 * with the stored conversation. A tap on the avatar reports `SHOW_USER_PROFILE` with whichever
 * participant is not the current user. Both taps only go through when
 * `AppHelper.shouldProceedClick()` allows.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.ConversationModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class ConversationViewHolder(
    itemView: View,
    private val listener: RecyclerViewItemListener,
) : BaseViewHolder(itemView, listener) {

    /**
     * Assigned by `bind`. Until the first bind it is null, so a row tap before then passes null to
     * the listener and an avatar tap does nothing.
     */
    private var conversation: ConversationModel? = null

    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.clRoot -> listener.onRecyclerViewItemClick(
                    ItemClickType.DETAIL,
                    conversation,
                    layoutPosition,
                    itemView
                )
                R.id.ivUserImage -> conversation?.let {
                    // Picks the other participant: if the current user is the receiver, the
                    // sender's profile is opened; otherwise the receiver's is. `bind` uses the
                    // same rule.
                    if (it.receiver?.id == SharedPreferencesHelper.userId) {
                        listener.onRecyclerViewItemClick(
                            ItemClickType.SHOW_USER_PROFILE,
                            it.sender,
                            layoutPosition,
                            itemView
                        )
                    } else {
                        listener.onRecyclerViewItemClick(
                            ItemClickType.SHOW_USER_PROFILE,
                            it.receiver,
                            layoutPosition,
                            itemView
                        )
                    }
                }

            }
        }
    }

    init {
        // Both views share one listener, which tells them apart by view id.
        itemView.findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener(clickListener)
        itemView.findViewById<ShapeableImageView>(R.id.ivUserImage).setOnClickListener(clickListener)
    }

    fun bindUserInfo(model: UserInfoModel?) {
        // On a null model nothing is changed, so the image and name keep whatever was shown
        // before.
        model ?: return

        val url = MediaHelper.getCompleteMediaUrl(model.thumbnail)
        MediaHelper.loadImage(
            itemView.context,
            itemView.findViewById<ShapeableImageView>(R.id.ivUserImage),
            null,
            url,
            ImageType.USER
        )
        // Requires `username` to be non-null; `!!` throws otherwise.
        itemView.findViewById<TextView>(R.id.tvName).text = model.username!!
    }

    internal fun bind(conversation: ConversationModel) {
        this.conversation = conversation
        conversation?.let {
            // Falls back to the empty-messages string when `message` is null, and the check below
            // also covers an empty string. So the text view never shows a blank message.
            var message = it.message ?: itemView.context.getString(R.string.empty_list_messages)
            itemView.findViewById<TextView>(R.id.tvMessage).text = when {
                message.isNullOrEmpty() -> itemView.context.getString(R.string.empty_list_messages)
                else -> message
            }

            // The time text is only set when `createdAtSeconds` is present. The seconds are turned
            // into elapsed milliseconds and then into a relative "ago" label.
            it.createdAtSeconds?.let { createdAtSeconds ->
                itemView.findViewById<TextView>(R.id.tvTime).text =
                    DateTimeHelper.formatDateTimeAgo(
                        itemView.context,
                        DateTimeHelper.getTimeElapsedInMillisecondsForSeconds(createdAtSeconds.toLong())
                    )
            }
            // `read == true` hides the marker and `false` shows it. A null `read` leaves the
            // marker as it was.
            it.read?.let { read ->
                itemView.findViewById<View>(R.id.viewRead).visibility = if (read) View.GONE else View.VISIBLE
            }
        }
        this.conversation?.let {
            // The current user is the receiver, so the sender's details are shown and the marker
            // set above is kept.
            if (it.receiver?.id == SharedPreferencesHelper.userId) {
                bindUserInfo(it.sender)
            } else {
                // Here the current user is not the receiver, so the marker is hidden whatever the
                // `read` flag said above.
                itemView.findViewById<View>(R.id.viewRead).visibility = View.GONE
                bindUserInfo(it.receiver)
            }
        }
    }

}
