/*
 * Shows one invitation card that pairs an inviting user with an invited user. bind stores the
 * shot, shows the watching count, and loads each user's image and name. Three views share one
 * click listener, which acts only when AppHelper.shouldProceedClick allows and picks the action by
 * view id. A tap on the root sends the whole shot as DETAIL. A tap on either avatar sends that
 * user's nested info as SHOW_USER_PROFILE. Every branch asserts that shot is non-null, so bind
 * must run before any tap.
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
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.ShootYourShotModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class ShootYourShotViewHolder(itemView: View, val itemListener: RecyclerViewItemListener) : BaseViewHolder(itemView, itemListener) {

	/**
	 * Assigned only in bind. All three click branches depend on it.
	 */
	private var shot: ShootYourShotModel? = null

	private val clickListener = View.OnClickListener {
		if (AppHelper.shouldProceedClick()) {
			when (it.id) {
				R.id.clRoot -> {
					itemListener.onRecyclerViewItemClick(ItemClickType.DETAIL, shot!!, layoutPosition, itemView)
				}
				R.id.ivInvitedByImage -> {
					// Sends the nested user info, not the shot, so for this click type the
					// listener receives a different payload type than for DETAIL.
					itemListener.onRecyclerViewItemClick(ItemClickType.SHOW_USER_PROFILE, shot!!.invitedByUserInfo, layoutPosition, itemView)
				}
				R.id.ivInvitedToImage -> {
					itemListener.onRecyclerViewItemClick(ItemClickType.SHOW_USER_PROFILE, shot!!.invitedToUserInfo, layoutPosition, itemView)
				}
			}
		}
	}

	init {
		itemView.findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener(clickListener)
		itemView.findViewById<ShapeableImageView>(R.id.ivInvitedByImage).setOnClickListener(clickListener)
		itemView.findViewById<ShapeableImageView>(R.id.ivInvitedToImage).setOnClickListener(clickListener)
	}

	internal fun bind(model: ShootYourShotModel) {
		shot = model

		// Made visible on every bind, whatever the model holds.
		itemView.findViewById<View>(R.id.layoutViewsCount).visibility = View.VISIBLE
		// A null watching count shows as "0"; watching = 12 shows "12".
		itemView.findViewById<TextView>(R.id.tvViewsCount).text = (model.watching?:0).toString()

		val invitedByUserThumbUrl = MediaHelper.getCompleteMediaUrl(model.invitedByUserInfo.thumbnail)
		val invitedByUserImgUrl = MediaHelper.getCompleteMediaUrl(model.invitedByUserInfo.image)
		// Both the full image URL and the thumbnail URL are passed, unlike the user rows, which
		// pass null for the full image.
		MediaHelper.loadImage(itemView.context, itemView.findViewById<ShapeableImageView>(R.id.ivInvitedByImage), invitedByUserImgUrl,invitedByUserThumbUrl, ImageType.USER)
		itemView.findViewById<TextView>(R.id.tvInvitedByUserName).text = model.invitedByUserInfo.username

		val invitedToUserThumbUrl = MediaHelper.getCompleteMediaUrl(model.invitedToUserInfo.thumbnail)
		val invitedToUserImgUrl = MediaHelper.getCompleteMediaUrl(model.invitedToUserInfo.image)
		// Same loading as the inviting user, for the invited user's avatar.
		MediaHelper.loadImage(itemView.context, itemView.findViewById<ShapeableImageView>(R.id.ivInvitedToImage), invitedToUserImgUrl,invitedToUserThumbUrl, ImageType.USER)
		itemView.findViewById<TextView>(R.id.tvInvitedToUserName).text = model.invitedToUserInfo.username
	}
}
