/*
 * Shows a special guest's avatar with a ring whose color gives the invitation status. bind stores
 * the guest, loads the thumbnail and sets the stroke color: green for accepted, red for pending,
 * white for rejected or for no status. Only the avatar is clickable. A tap sends
 * SHOW_USER_PROFILE, but only when AppHelper.shouldProceedClick allows it and the stored guest has
 * accepted.
 */
package com.welraro.zaplife.viewholder

import android.content.res.ColorStateList
import android.view.View
import androidx.core.content.ContextCompat
import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.InvitationStatusType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class SpecialGuestViewHolder(itemView: View, val itemListener: RecyclerViewItemListener) : BaseViewHolder(itemView, itemListener) {

    /**
     * Set by bind and read by the avatar's click handler.
     */
    private var guest: UserInfoModel? = null

    private val clickListener = View.OnClickListener {
        if (AppHelper.shouldProceedClick()) {
            when (it.id) {
                R.id.ivSpecialGuestProfile -> {
					// Only guests who accepted the invitation open a profile
					if (guest?.invitationStatusType == InvitationStatusType.ACCEPTED) {
						// guest cannot be null here: with a null guest the safe call above yields
						// null, which is not ACCEPTED.
						itemListener.onRecyclerViewItemClick(ItemClickType.SHOW_USER_PROFILE, guest!!, layoutPosition, itemView)
					}
                }
            }
        }
    }

    init {
        itemView.findViewById<ShapeableImageView>(R.id.ivSpecialGuestProfile).setOnClickListener(clickListener)
    }

    internal fun bind(model: UserInfoModel) {
        guest = model
        val userImageUrl = MediaHelper.getCompleteMediaUrl(model.thumbnail)
        MediaHelper.loadImage(itemView.context, itemView.findViewById<ShapeableImageView>(R.id.ivSpecialGuestProfile), null, userImageUrl, ImageType.USER)

        // Nullable, which is why the when below has a null branch.
        val invitationStatusType = model.invitationStatusType;

        // The stroke is set on every bind, so a recycled avatar never keeps the previous guest's
        // ring color.
        itemView.findViewById<ShapeableImageView>(R.id.ivSpecialGuestProfile).strokeColor = ColorStateList.valueOf(when (invitationStatusType) {
            InvitationStatusType.ACCEPTED -> {
				ContextCompat.getColor(itemView.context, R.color.green)
            }
            InvitationStatusType.PENDING -> {
				ContextCompat.getColor(itemView.context, R.color.red)
            }
            InvitationStatusType.REJECTED -> {
				ContextCompat.getColor(itemView.context, R.color.white)
            }

			// Used as an expression, the when must cover every case with no else, so this null
			// branch is required. A new InvitationStatusType value would stop this compiling until
			// it is given a color.
			null -> {
				ContextCompat.getColor(itemView.context, R.color.white)
			}

        })
    }
}
