/*
 * Fills one notification row from a NotificationModel and routes taps on it to the
 * RecyclerViewItemListener. bind stores the model, then picks the thumbnail image type and the
 * overlay visibility and tint from the notification type, and finally writes the title, body and
 * relative time. The root layout and the image share one click listener, and each tap passes only
 * when AppHelper.shouldProceedClick allows it. An image tap can jump straight to event detail, VIP
 * room detail or a sender's profile. Every other tap goes through dispatchDetailClick, which maps
 * the notification type to an ItemClickType. Clicks read the model that bind stored, so before the
 * first bind they dispatch nothing.
 */
package com.welraro.zaplife.viewholder

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.enums.NotificationType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.notification.NotificationModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class NotificationViewHolder(itemView: View, private val itemListener: RecyclerViewItemListener) :
    BaseViewHolder(itemView, itemListener) {

    /**
     * Assigned by bind and read by both click paths; it stays null until the first bind, and each
     * later bind replaces it on the recycled holder.
     */
    private var notification: NotificationModel? = null

    /**
     * One listener serves both clickable views and tells them apart by view id, so a new clickable
     * view needs both a branch here and a setOnClickListener call in init.
     */
    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                // A tap on the row itself always takes the type-based routing in
                // dispatchDetailClick, with no per-view special cases.
                R.id.clRoot -> {
                    dispatchDetailClick()
                }
                // Image taps route invitation and gift types differently from row taps. For
                // example, EVENT_SPECIAL_GUEST_INVITATION opens event detail from the image but
                // pending requests from the row; before any bind, the let skips everything.
                R.id.ivImage -> {
                    notification?.let { notification ->
                        when (notification.notificationType) {
                            NotificationType.EVENT_SPECIAL_GUEST_INVITATION,
                            NotificationType.EVENT_SPECIAL_GUEST_INVITATION_ACCEPTED,
                            NotificationType.EVENT_SPECIAL_GUEST_INVITATION_REJECTED -> {
                                itemListener.onRecyclerViewItemClick(
                                    ItemClickType.SHOW_EVENT_DETAIL,
                                    notification,
                                    layoutPosition,
                                    itemView
                                )
                            }
                            NotificationType.EVENT_VIP_ROOM_INVITATION,
                            NotificationType.EVENT_VIP_ROOM_INVITATION_ACCEPTED,
                            NotificationType.EVENT_VIP_ROOM_INVITATION_REJECTED -> {
                                itemListener.onRecyclerViewItemClick(
                                    ItemClickType.SHOW_VIP_ROOM_DETAIL,
                                    notification,
                                    layoutPosition,
                                    itemView
                                )
                            }
                            NotificationType.GIFT_RECEIVED -> {
                                // When mainModuleId is set, the image opens that user's profile by
                                // wrapping the id in a UserInfoModel. When it is null, the tap
                                // falls back to the row route, which for this type is
                                // SHOW_GIFT_DETAIL.
                                if (notification.mainModuleId == null) {
                                    // Process as general notification.
                                    dispatchDetailClick()
                                } else {
                                    itemListener.onRecyclerViewItemClick(
                                        ItemClickType.SHOW_USER_PROFILE,
                                        UserInfoModel(notification.mainModuleId!!),
                                        layoutPosition,
                                        itemView
                                    )
                                }
                            }
                            else -> {
                                dispatchDetailClick()
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Listeners are attached once per holder rather than per bind; they read the notification
     * field at tap time, so they always act on the latest bound model.
     */
    init {
        val clRoot = itemView.findViewById<ConstraintLayout>(R.id.clRoot)
        clRoot.setOnClickListener(clickListener)
        val ivImage = itemView.findViewById<ShapeableImageView>(R.id.ivImage)
        ivImage.setOnClickListener(clickListener)
    }

    internal fun bind(notification: NotificationModel) {
        this.notification = notification

        notification?.let {
            val isRead = it.read
            val clRoot = itemView.findViewById<ConstraintLayout>(R.id.clRoot)
            // Unread rows get the selected state so the layout can style them differently; only an
            // explicit false marks a row unread, and a null read flag leaves it unselected.
            clRoot.isSelected = (isRead == false)

            // Every branch below sets both overlays explicitly, because holders are recycled and a
            // row would otherwise keep the overlay state of the notification it showed before.
            this.notification?.let { notification ->
                when (notification.notificationType) {

                NotificationType.FOLLOWED -> {
                    // Hide event specific colors.
                    loadThumbnail(
                        MediaHelper.getCompleteMediaUrl(notification.imageThumbnail),
                        ImageType.USER
                    )
                    setImageOverlayVisibility(false)
                    setVipOverlayVisibility(false)
                }

                // Event types, including the special-guest invitation states, show the image
                // overlay tinted with an event colour and a white border.
                NotificationType.EVENT_CREATED, NotificationType.EVENT_UPDATED, NotificationType.EVENT_CANCELLED,
                NotificationType.EVENT_JOINED_OWN, NotificationType.EVENT_JOINED_OTHER,
                NotificationType.EVENT_HOST_ONE_ADDED, NotificationType.EVENT_HOST_TWO_ADDED,
                NotificationType.EVENT_ORGANIZER_ADDED,
                NotificationType.EVENT_SPECIAL_GUEST_INVITATION,
                NotificationType.EVENT_SPECIAL_GUEST_INVITATION_ACCEPTED,
                NotificationType.EVENT_SPECIAL_GUEST_INVITATION_REJECTED -> {
                    // Show event specific image, with a random tint color if none is set yet.
                    loadThumbnail(
                        MediaHelper.getCompleteMediaUrl(notification.imageThumbnail),
                        ImageType.EVENT
                    )
                    setImageOverlayVisibility(true)
                    setVipOverlayVisibility(false)

                    // The random colour is written back onto the model, so rebinding the same
                    // object after scrolling keeps the same tint instead of picking a new one.
                    if (notification.tintOverlayColor == null) {
                        notification.tintOverlayColor =
                            AppHelper.getRandomEventTintOverlayColor(null)
                    }

                    // With a non-blank thumbnail the overlay is made fully transparent so the
                    // picture shows through; with a blank one the opaque tint stands in for the
                    // missing image.
                    applyOverlayTint(
                        notification.tintOverlayColor!!,
                        !(notification.imageThumbnail.isNullOrBlank()),
                        true
                    )
                }
                    NotificationType.EVENT_VIP_ROOM_INVITATION,
                    NotificationType.EVENT_VIP_ROOM_INVITATION_ACCEPTED,
                    NotificationType.EVENT_VIP_ROOM_INVITATION_REJECTED -> {
                        // VIP room rows show both overlays only when there is no picture; with a
                        // picture the overlays are hidden and no tint is applied.
                        val isPictureEmpty = notification.imageThumbnail.isNullOrBlank()
                        // Show VIP room image with the VIP room color.
                        loadThumbnail(
                            MediaHelper.getCompleteMediaUrl(notification.imageThumbnail),
                            ImageType.VIP_ROOM
                        )
                        setImageOverlayVisibility(isPictureEmpty)
                        setVipOverlayVisibility(isPictureEmpty)

                        if (isPictureEmpty) {
                            // Color.parseColor throws IllegalArgumentException for a string it
                            // cannot parse. Here the overlay is opaque and the border takes the
                            // same colour as the fill.
                            if (notification.vipRoomColor != null) {
                                // Apply tint with showing VIP room color.
                                applyOverlayTint(
                                    Color.parseColor(notification.vipRoomColor),
                                    false,
                                    false
                                )
                            } else {
                                // Apply default tint on the overlay.
                                applyOverlayTint(
                                    ContextCompat.getColor(itemView.context, R.color.red),
                                    false,
                                    false
                                )
                            }
                        }
                    }
                    // Gift rows use the gift image type and hide both overlays.
                    NotificationType.GIFT_RECEIVED -> {
                        // Show gift specific image.
                        loadThumbnail(
                            MediaHelper.getCompleteMediaUrl(notification.imageThumbnail),
                            ImageType.GIFT
                        )
                        setImageOverlayVisibility(false)
                        setVipOverlayVisibility(false)
                    }
                    else -> {
                        // Hide event specific colors.
                        loadThumbnail(
                            MediaHelper.getCompleteMediaUrl(notification.imageThumbnail),
                            ImageType.NOTIFICATION
                        )
                        // Any type not listed above, FOLLOWED aside, uses the generic notification
                        // image type with no overlays.
                        setImageOverlayVisibility(false)
                        setVipOverlayVisibility(false)
                    }
                }
            }

            val title = it.title
            val tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
            tvTitle.text = title

            val message = it.message
            val tvBody = itemView.findViewById<TextView>(R.id.tvBody)
            tvBody.text = message

            val createdAt = it.createdSeconds
            val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
            // With no creation time the label falls back to the blank string resource. Otherwise
            // the seconds value is turned into elapsed milliseconds and formatted as a relative
            // "ago" label.
            val timeString = if (createdAt == null) {
                itemView.context.getString(R.string.blank_string)
            } else {
                DateTimeHelper.formatDateTimeAgo(
                    itemView.context,
                    DateTimeHelper.getTimeElapsedInMillisecondsForSeconds(createdAt)
                )
            }
            tvTime.text = timeString
        }
    }

    /**
     * Sets the image overlay object visibility.
     */
    fun setImageOverlayVisibility(status: Boolean) {
        val ivImageOverlay = itemView.findViewById<ShapeableImageView>(R.id.ivImageOverlay)
        // GONE rather than INVISIBLE, and the image overlay shares this on/off call with the VIP
        // overlay in the VIP room branch.
        ivImageOverlay.visibility = if (status) View.VISIBLE else View.GONE
    }

    /**
     * Sets the VIP image overlay object visibility.
     */
    fun setVipOverlayVisibility(status: Boolean) {
        val ivVipOverlay = itemView.findViewById<ImageView>(R.id.ivVipOverlay)
        ivVipOverlay.visibility = if (status) View.VISIBLE else View.GONE
    }

    /**
     * Loads the thumbnail image into the notification image object.
     *
     * @param imageThumbUrl The thumbnail URL.
     * @param imageType The type of the image.
     */
    fun loadThumbnail(imageThumbUrl: String?, imageType: ImageType) {
        // Set the notification image.
        val ivImage = itemView.findViewById<ShapeableImageView>(R.id.ivImage)
        MediaHelper.loadImage(itemView.context, ivImage, null, imageThumbUrl, imageType)
    }

    /**
     * Applies tint on the image overlay.
     *
     * @param tintColor Tint color to apply on image overlay.
     * @param isTransparent Whether the overlay is fully transparent.
     * @param borderStatus Whether the border is white instead of the tint color.
     */
    fun applyOverlayTint(tintColor: Int, isTransparent: Boolean, borderStatus: Boolean) {
        // Apply the tint.
        val ivImageOverlay = itemView.findViewById<ShapeableImageView>(R.id.ivImageOverlay)
        // The tint is applied to the overlay's current drawable and the result is set back, so
        // each call works on whatever drawable the previous call left.
        ivImageOverlay.setImageDrawable(
            MediaHelper.getUpdatedDrawableWithColor(
                ivImageOverlay.drawable,
                tintColor
            )
        )
        // Alpha applies to the whole view, so a transparent overlay hides its stroke as well as
        // its fill while staying VISIBLE.
        ivImageOverlay.alpha = if (isTransparent) 0.0f else 1.0f

        // Event rows pass true and get a white border. VIP rows pass false, so the border matches
        // the room colour or the default red.
        val strokeColor =
            if (borderStatus) ContextCompat.getColor(ivImageOverlay.context, R.color.white)
            else tintColor
        ivImageOverlay.strokeColor = ColorStateList.valueOf(strokeColor)
    }

    /**
     * Dispatches click of detail layout to the listener,
     * by determining the notification type.
     */
    fun dispatchDetailClick() {
        LogHelper.debug(TAG, "clickedDetail: notificationType-> " + notification?.notificationType)

        // A null notification, or a null type, lands in the else branch and dispatches nothing.
        // The !! calls in the other branches are therefore reached only when a notification is
        // bound.
        when (notification?.notificationType) {

            // The follower's profile is built from moduleId, whereas the gift image path uses
            // mainModuleId.
            NotificationType.FOLLOWED -> {
                // Show the profile of the user who followed.
                itemListener.onRecyclerViewItemClick(
                    ItemClickType.SHOW_USER_PROFILE,
                    UserInfoModel(notification!!.moduleId),
                    layoutPosition,
                    itemView
                )
            }

            NotificationType.EVENT_CREATED, NotificationType.EVENT_UPDATED, NotificationType.EVENT_CANCELLED,
            NotificationType.EVENT_JOINED_OWN, NotificationType.EVENT_JOINED_OTHER,
            NotificationType.EVENT_HOST_ONE_ADDED, NotificationType.EVENT_HOST_TWO_ADDED,
            NotificationType.EVENT_ORGANIZER_ADDED -> {
                // Handle event specific notification.
                itemListener.onRecyclerViewItemClick(
                    ItemClickType.SHOW_EVENT_DETAIL,
                    notification!!,
                    layoutPosition,
                    itemView
                )
            }

            // Invitation states map to the matching request list: a new invitation opens pending
            // requests, accepted opens accepted requests and rejected opens rejected requests, for
            // both special-guest and VIP room invitations.
            NotificationType.EVENT_SPECIAL_GUEST_INVITATION,
            NotificationType.EVENT_VIP_ROOM_INVITATION -> {
                // Handle new invitation notification.
                itemListener.onRecyclerViewItemClick(
                    ItemClickType.SHOW_PENDING_REQUESTS, notification!!,
                    layoutPosition,
                    itemView
                )
            }
            NotificationType.EVENT_SPECIAL_GUEST_INVITATION_ACCEPTED,
            NotificationType.EVENT_VIP_ROOM_INVITATION_ACCEPTED -> {
                // Handle invitation acceptance notification.
                itemListener.onRecyclerViewItemClick(
                    ItemClickType.SHOW_ACCEPTED_REQUESTS, notification!!, layoutPosition, itemView
                )
            }
            NotificationType.EVENT_SPECIAL_GUEST_INVITATION_REJECTED,
            NotificationType.EVENT_VIP_ROOM_INVITATION_REJECTED -> {
                // Handle invitation rejection notification.
                itemListener.onRecyclerViewItemClick(
                    ItemClickType.SHOW_REJECTED_REQUESTS, notification!!, layoutPosition, itemView
                )
            }

            // Row taps on gift notifications always open gift detail, whether or not a sender id
            // is present.
            NotificationType.GIFT_RECEIVED -> {
                // Handle gift specific notification.
                itemListener.onRecyclerViewItemClick(
                    ItemClickType.SHOW_GIFT_DETAIL, notification!!, layoutPosition, itemView
                )
            }
            else -> {
                // Do nothing.
            }
        }
    }
}
