/*
 * Shows the other party of a connection between two users. The logged-in user id from
 * SharedPreferencesHelper is compared with the inviter and invitee ids, and whichever side is not
 * the current user is displayed and reported. bind loads that user's thumbnail and username. The
 * click listener registered in init repeats the same comparison at tap time, sending
 * SHOW_USER_PROFILE for the avatar and MESSAGE for the message icon. Taps are skipped when
 * AppHelper.shouldProceedClick() returns false.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.ConnectionModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class ConnectionViewHolder(itemView: View, listener: RecyclerViewItemListener) : BaseViewHolder(itemView, listener) {
    private val listener: RecyclerViewItemListener
    var connectionModel: ConnectionModel? = null

    private val clickListener = View.OnClickListener { v ->
        if (!AppHelper.shouldProceedClick()) {
            return@OnClickListener
        }
        when (v!!.id) {
            R.id.ivUserImage -> {
                // Copying the mutable field into a local gives a non-null snapshot, and a tap that
                // arrives before any bind just returns.
                val connectionModel = connectionModel ?: return@OnClickListener
                val loggedInUserId = SharedPreferencesHelper.userId
                // If the current user sent the invite, the invitee goes to the listener. If the
                // current user received it, the inviter does. When the id matches neither side, no
                // callback fires.
                if (loggedInUserId.equals(connectionModel.invitedByUserInfo.id)) {
                    listener.onRecyclerViewItemClick(ItemClickType.SHOW_USER_PROFILE, connectionModel.invitedToUserInfo, layoutPosition, itemView)
                } else if (loggedInUserId.equals(connectionModel.invitedToUserInfo.id)) {
                    listener.onRecyclerViewItemClick(ItemClickType.SHOW_USER_PROFILE, connectionModel.invitedByUserInfo, layoutPosition, itemView)
                }
            }
            R.id.ivMessage -> {
                val connectionModel = connectionModel ?: return@OnClickListener
                val loggedInUserId = SharedPreferencesHelper.userId
                if (loggedInUserId.equals(connectionModel.invitedByUserInfo.id)) {
                    listener.onRecyclerViewItemClick(ItemClickType.MESSAGE, connectionModel.invitedToUserInfo, layoutPosition, itemView)
                } else if (loggedInUserId.equals(connectionModel.invitedToUserInfo.id)) {
                    listener.onRecyclerViewItemClick(ItemClickType.MESSAGE, connectionModel.invitedByUserInfo, layoutPosition, itemView)
                }
            }
        }
    }

    init {
        this.listener = listener
        itemView.findViewById<ShapeableImageView>(R.id.ivUserImage).setOnClickListener(clickListener)
        itemView.findViewById<ImageView>(R.id.ivMessage).setOnClickListener(clickListener)
    }

    /**
     * Loads the thumbnail into the avatar view as ImageType.USER, passing null for MediaHelper's
     * third argument.
     */
    private fun loadUserImage(imageThumbUrl: String?) {
        MediaHelper.loadImage(
                itemView.context,
                itemView.findViewById<ShapeableImageView>(R.id.ivUserImage),
                null,
                imageThumbUrl,
                ImageType.USER
        )
    }

    internal fun bind(connectionModel: ConnectionModel) {
        this.connectionModel = connectionModel
        if (connectionModel != null) {
            val loggedInUserId = SharedPreferencesHelper.userId
            // This uses the same inviter/invitee test as the click handler, so the avatar and name
            // shown match the user that taps report. When neither id matches, the image and name
            // views are left unchanged.
            if (loggedInUserId.equals(connectionModel.invitedByUserInfo.id)) {
                val userInfoModel = connectionModel.invitedToUserInfo
                // The stored thumbnail value is turned into a full media URL by
                // getCompleteMediaUrl before loading.
                val imageThumbUrl = MediaHelper.getCompleteMediaUrl(userInfoModel.thumbnail)
                loadUserImage(imageThumbUrl)
                val name = userInfoModel.username
                (itemView.findViewById<View>(R.id.tvName) as TextView).text = name
            } else if (loggedInUserId.equals(connectionModel.invitedToUserInfo.id)) {
                val userInfoModel = connectionModel.invitedByUserInfo
                val imageThumbUrl = MediaHelper.getCompleteMediaUrl(userInfoModel.thumbnail)
                loadUserImage(imageThumbUrl)
                val name = userInfoModel.username
                (itemView.findViewById<View>(R.id.tvName) as TextView).text = name
            }
        }
    }
}
