/*
 * Fills an organizer row from a UserInfoModel with the profile picture, username and, when the
 * holder was built with showPercentage, a percentage label. Tapping the picture sends
 * SHOW_USER_PROFILE with the bound user once AppHelper.shouldProceedClick allows it. The click
 * reads the user with !!, so bind must run before the picture can be tapped.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.TextView

import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

/**
 * showPercentage is fixed for the holder's lifetime, so every row it binds either shows or clears
 * the percentage.
 */
class OrganizerViewHolder(
    itemView: View,
    private val showPercentage: Boolean,
    private val itemListener: RecyclerViewItemListener
) :
    BaseViewHolder(itemView, itemListener) {

    private var user: UserInfoModel? = null

    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.ivOrganizerProfile -> {
                    itemListener.onRecyclerViewItemClick(
                        ItemClickType.SHOW_USER_PROFILE,
                        user!!,
                        layoutPosition,
                        itemView
                    )
                }
            }
        }
    }

    /**
     * The listener is attached once here, and at tap time it reads whichever user bind stored
     * last.
     */
    init {
        val ivOrganizerProfile =
            itemView.findViewById<ShapeableImageView>(R.id.ivOrganizerProfile)
        ivOrganizerProfile.setOnClickListener(clickListener)
    }

    internal fun bind(user: UserInfoModel) {
        this.user = user

        val completePictureUrl = MediaHelper.getCompleteMediaUrl(user.thumbnail)

        // Set the user's profile picture.
        val ivOrganizerProfile =
            itemView.findViewById<ShapeableImageView>(R.id.ivOrganizerProfile)
        MediaHelper.loadImage(itemView.context, ivOrganizerProfile, null, completePictureUrl, ImageType.USER)

        // Set username.
        val username = user.username
        val tvOrganizerName = itemView.findViewById<TextView>(R.id.tvOrganizerName)
        tvOrganizerName.text = username

        // Set percentage if needed.
        val percentage = user.percentage
        val tvPercentage = itemView.findViewById<TextView>(R.id.tvPercentage)
        // toInt drops the fraction, so 42.7 shows as "42%" and a null percentage as "0%". When
        // showPercentage is false the text is set to null, which clears any value left from a
        // recycled row.
        tvPercentage.text = if (showPercentage) "${percentage?.toInt() ?: 0}%" else null
    }
}
