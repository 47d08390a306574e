/*
 * Binds one row of a user list, showing the user's image and name and a pair of follow-state
 * buttons, and reports taps back to the list's listener. `bind` stores the model in `user`, and
 * the single shared click listener later reads that field, so `bind` must run before any tap is
 * handled. Which button shows depends on whether the row is the signed-in user and on the model's
 * nullable follow flag.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.Button
import android.widget.TextView

import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class UserFollowViewHolder(itemView: View, listener: RecyclerViewItemListener) :
    BaseViewHolder(itemView, listener) {

    /**
     * Null until the first `bind`; every later `bind` replaces it, so a recycled row always
     * reports the user it currently shows.
     */
    private var user: UserInfoModel? = null
    private val listener: RecyclerViewItemListener = listener

    /**
     * One listener serves the image and both buttons and picks the click type from the view id;
     * `layoutPosition` is read at tap time, so it reflects where the row sits then, not where it
     * was bound.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener {
        if (AppHelper.shouldProceedClick()) {
            when (it.id) {
                R.id.ivUserImage -> listener.onRecyclerViewItemClick(
                    ItemClickType.SHOW_USER_PROFILE,
                    user!!,
                    layoutPosition,
                    itemView
                )
                R.id.btnFollow -> listener.onRecyclerViewItemClick(
                    ItemClickType.FOLLOW,
                    user!!,
                    layoutPosition,
                    itemView
                )
                R.id.btnFollowing -> listener.onRecyclerViewItemClick(
                    ItemClickType.FOLLOWING,
                    user!!,
                    layoutPosition,
                    itemView
                )
            }
        }
    }

    init {
        itemView.findViewById<ShapeableImageView>(R.id.ivUserImage).setOnClickListener(clickListener)
        itemView.findViewById<Button>(R.id.btnFollow).setOnClickListener(clickListener)
        itemView.findViewById<Button>(R.id.btnFollowing).setOnClickListener(clickListener)
    }

    /**
     * INVISIBLE rather than GONE keeps the buttons' space in the layout, so rows without buttons
     * keep the same layout as rows with them.
     */
    fun hideFollowButtons() {
        itemView.findViewById<Button>(R.id.btnFollow).visibility = View.INVISIBLE
        itemView.findViewById<Button>(R.id.btnFollowing).visibility = View.INVISIBLE
    }

    internal fun bind(model: UserInfoModel) {
        user = model

        val userImageUrl =
            MediaHelper.getCompleteMediaUrl(model.thumbnail)
        MediaHelper.loadImage(
            itemView.context,
            itemView.findViewById<ShapeableImageView>(R.id.ivUserImage),
            null, userImageUrl, ImageType.USER
        )

        val name = model.username
        itemView.findViewById<TextView>(R.id.tvName).text = name

        val modelId = model.id
        // `isFollowing` is a nullable Boolean with three outcomes: true shows only the following
        // button, false shows only the follow button, and null hides both.
        val isFollowing = model.isFollowing
        // No follow buttons on the current user's own entry
        if (modelId == SharedPreferencesHelper.userId) {
            hideFollowButtons()
        } else {
            // Each branch sets both buttons, because rows are recycled and a view would otherwise
            // keep the previous user's visibility.
            if (isFollowing == true) {
                itemView.findViewById<Button>(R.id.btnFollow).visibility = View.INVISIBLE
                itemView.findViewById<Button>(R.id.btnFollowing).visibility = View.VISIBLE
            } else if (isFollowing == false) {
                itemView.findViewById<Button>(R.id.btnFollow).visibility = View.VISIBLE
                itemView.findViewById<Button>(R.id.btnFollowing).visibility = View.INVISIBLE
            } else {
                hideFollowButtons()
            }
        }
    }
}
