/*
 * Renders one invitation request as a list row, either a special guest event invitation or a VIP
 * room invitation. Taps on the row, the inviter's picture and the accept and reject buttons go to
 * the RecyclerViewItemListener. The click handlers read the stored request with !!, so no click
 * may reach them before the first bind. bind takes the picture, overlay colour and texts from the
 * nested event or VIP room model according to notificationType, then fills in the date and the
 * inviter's picture and name. It also shows the accept and reject buttons only for pending
 * invitations.
 */
package com.welraro.zaplife.viewholder

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.InvitationStatusType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.enums.NotificationType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserRequestModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class RequestViewHolder(itemView: View, private val listener: RecyclerViewItemListener) : BaseViewHolder(itemView, listener) {

    /**
     * Set by bind and read by every click handler at click time.
     */
    private var request: UserRequestModel? = null


    // Clicked
    private val clickListener = View.OnClickListener { v: View? ->
        // Check if there is a need to proceed with the click.
        if (AppHelper.shouldProceedClick()) {

            // Clickers
            when (v?.id) {
                R.id.clRoot -> clickedDetail()
                R.id.ivInvitedByImage -> clickedInvitedByUserImage()
                R.id.btnAccept -> clickedAccept()
                R.id.btnReject -> clickedReject()
            }
        }
    }


    /**
     * One shared listener is attached to all four views once per holder, and the view id decides
     * the action.
     */
    init {
        itemView.findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener(clickListener)
        itemView.findViewById<ShapeableImageView>(R.id.ivInvitedByImage).setOnClickListener(clickListener)
        itemView.findViewById<Button>(R.id.btnAccept).setOnClickListener(clickListener)
        itemView.findViewById<Button>(R.id.btnReject).setOnClickListener(clickListener)
    }

    // Clicked accept.
    private fun clickedAccept() {
        this.listener.onRecyclerViewItemClick(ItemClickType.ACCEPT, request!!, layoutPosition, itemView)
    }

    // Clicked reject.
    private fun clickedReject() {
        this.listener.onRecyclerViewItemClick(ItemClickType.REJECT, request!!, layoutPosition, itemView)
    }

    // Clicked detail.
    private fun clickedDetail() {
        // Only the two invitation types open a detail screen. Any other notificationType, or a
        // null one, makes a row tap do nothing.
        if (request?.notificationType != null) {
            when (request!!.notificationType) {
                NotificationType.EVENT_SPECIAL_GUEST_INVITATION -> this.listener.onRecyclerViewItemClick(ItemClickType.SHOW_EVENT_DETAIL, request!!, layoutPosition, itemView)
                NotificationType.EVENT_VIP_ROOM_INVITATION -> this.listener.onRecyclerViewItemClick(ItemClickType.SHOW_VIP_ROOM_DETAIL, request!!, layoutPosition, itemView)
                else -> {}
            }
        }
    }

    // Clicked invited by image.
    private fun clickedInvitedByUserImage() {
        // Sends the inviter's user info as the item instead of the request, unlike the other
        // clicks.
        this.listener.onRecyclerViewItemClick(ItemClickType.SHOW_USER_PROFILE, request!!.invitedByUserInfo, layoutPosition, itemView)
    }

    fun setImageOverlayVisible(status: Boolean) {
        itemView.findViewById<ShapeableImageView>(R.id.ivImageOverlay).visibility = if (status) View.VISIBLE else View.GONE
    }

    fun setVipOverlayVisible(status: Boolean) {
        itemView.findViewById<ImageView>(R.id.ivVipOverlay).visibility = if (status) View.VISIBLE else View.GONE
    }

    internal fun bind(model: UserRequestModel) {
        request = model

        // Notification type
        when (model.notificationType) {
            // If the event is null, the image, overlays, title and body are not touched, so a
            // recycled row keeps whatever an earlier bind set. The same holds for a null VIP room
            // and for any other notification type.
            NotificationType.EVENT_SPECIAL_GUEST_INVITATION -> {
                if (model.eventModel != null) {
                    val event = model.eventModel!!

                    // Load image
                    val imageUrl = MediaHelper.getCompleteMediaUrl(event.thumbnail)
                    loadImage(imageUrl, ImageType.EVENT)

                    // Set image / vip overlay
                    setImageOverlayVisible(true)
                    setVipOverlayVisible(false)

                    // Set overlay tint
                    if (event.tintOverlayColor == null) {
                        // The colour is generated once and stored on the event, so binding the
                        // same event object again keeps the same tint.
                        event.tintOverlayColor = AppHelper.getRandomEventTintOverlayColor(null)
                    }
                    // With a thumbnail the overlay gets alpha 0 and the picture shows through.
                    // Without one, the overlay is opaque in the tint colour with a white border.
                    applyOverlayColor(event.tintOverlayColor!!, !event.thumbnail.isNullOrBlank(), true)

                    // Title and subtitle
                    itemView.findViewById<TextView>(R.id.tvTitle).text = event.title
                    itemView.findViewById<TextView>(R.id.tvBody).text = itemView.context.getString(R.string.special_guest_invitation)
                }
            }

            NotificationType.EVENT_VIP_ROOM_INVITATION -> {
                if (model.vipRoomModel != null) {
                    val vipRoom = model.vipRoomModel!!

                    // Load image
                    loadImage(MediaHelper.getCompleteMediaUrl(vipRoom.thumbnail), ImageType.VIP_ROOM)

                    // Set image / vip overlay
                    setImageOverlayVisible(vipRoom.thumbnail.isNullOrBlank())
                    // Both overlays appear only when the room has no thumbnail. With a thumbnail
                    // they are GONE and no overlay colour is applied.
                    setVipOverlayVisible(vipRoom.thumbnail.isNullOrBlank())

                    if (vipRoom.thumbnail.isNullOrBlank()) {
                        if (vipRoom.color != null) {
                            // Color.parseColor throws IllegalArgumentException for a string it
                            // cannot parse. Passing false for borderStatus gives the border the
                            // same colour as the fill.
                            applyOverlayColor(Color.parseColor(vipRoom.color), false, false)
                        } else {
                            applyOverlayColor(ContextCompat.getColor(itemView.context, R.color.red), false, false)
                        }
                    }

                    // Title and subtitle
                    itemView.findViewById<TextView>(R.id.tvTitle).text = vipRoom.name
                    itemView.findViewById<TextView>(R.id.tvBody).text = itemView.context.getString(R.string.vip_room_invitation)
                }
            }

            else -> {}
        }

        // Date time
        val dateTimeSeconds = model.createdAtSeconds
        // createdAtSeconds is in seconds, so it is converted to milliseconds before formatting.
        val dateTimeString = DateTimeHelper.getOptimizedFormattedDateTime(DateTimeHelper.convertSecondsToMilliseconds(dateTimeSeconds))
        itemView.findViewById<TextView>(R.id.tvDateTime).text = dateTimeString

        // Button layout visibility
        val status = model.invitationStatusType == InvitationStatusType.PENDING
        // Accept and reject are offered only while the invitation is PENDING. Any other status
        // hides the whole button row.
        itemView.findViewById<View>(R.id.layout_buttons).visibility = if (status) View.VISIBLE else View.GONE

        // Invited by user info
        val invitedByUserInfo = model.invitedByUserInfo

        // Invited by user image
        val image = MediaHelper.getCompleteMediaUrl(invitedByUserInfo.thumbnail)
        // The inviter's picture and name are filled in whatever the notificationType is.
        MediaHelper.loadImage(itemView.context, itemView.findViewById<ShapeableImageView>(R.id.ivInvitedByImage), null, image, ImageType.USER)

        // Invited by name
        itemView.findViewById<TextView>(R.id.tvInvitedByName).text = invitedByUserInfo.username
    }

    /**
     * Loads the request's main picture into ivImage, which is a separate view from the
     * ivImageOverlay that applyOverlayColor recolours.
     */
    fun loadImage(imageThumbUrl: String?, imageType: ImageType) {
        MediaHelper.loadImage(itemView.context, itemView.findViewById<ShapeableImageView>(R.id.ivImage), null, imageThumbUrl, imageType)
    }

    fun applyOverlayColor(color: Int, isTransparent: Boolean, borderStatus: Boolean) {
        val imageView = itemView.findViewById<ShapeableImageView>(R.id.ivImageOverlay)

        // The overlay's current drawable goes through MediaHelper.getUpdatedDrawableWithColor and
        // the result replaces it, so each call works on whatever drawable the previous call left.
        val backgroundDrawable = MediaHelper.getUpdatedDrawableWithColor(imageView.drawable, color)
        imageView.setImageDrawable(backgroundDrawable)

        // Alpha (Only apply to event)
        imageView.alpha = if (isTransparent) 0f else 1f

        // Border stroke color
        val strokeColor = if (borderStatus) {
            ContextCompat.getColor(imageView.context, R.color.white)
        } else {
            color
        }

        // With borderStatus false the stroke uses the fill colour, so in this file only the event
        // branch, which passes true, gets a white border. Alpha 0 from isTransparent hides the
        // fill and the stroke together.
        imageView.strokeColor = ColorStateList.valueOf(strokeColor)
    }
}
