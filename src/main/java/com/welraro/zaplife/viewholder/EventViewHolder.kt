/*
 * Binds one EventModel into an event card and turns taps on that card into typed callbacks on a
 * RecyclerViewItemListener. bind stores the model in event. It then fills the title, the cover
 * image and its tint overlay, the start time, the live badge, the creator, the views count, the
 * latest joiner and the joined count, looking up each view with findViewById on every call. The
 * click listener is built once per holder and reads event at tap time, so it reports whichever
 * model was bound last. bind must run before any tap reaches the profile branches, since those
 * dereference event with !!.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder
import java.util.Random

/**
 * random is passed unchanged to AppHelper.getRandomEventTintOverlayColor and may be null; listener
 * receives every tap that clickListener routes.
 */
class EventViewHolder(
    itemView: View,
    private val random: Random?,
    private val listener: RecyclerViewItemListener
) : BaseViewHolder(itemView, listener) {

    /**
     * Set by bind and read by clickListener; it stays null until the first bind.
     */
    var event: EventModel? = null

    /**
     * One listener is shared by five views and dispatches on view.id. It acts only when
     * AppHelper.shouldProceedClick() returns true, and otherwise drops the tap; any id not listed
     * also does nothing.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { view ->
        when {
            AppHelper.shouldProceedClick() -> when (view.id) {
                R.id.clRoot -> listener.onRecyclerViewItemClick(
                    ItemClickType.SHOW_EVENT_DETAIL,
                    event,
                    layoutPosition,
                    itemView
                )

                // Profile taps send the creator's UserInfoModel instead of the event, and the !!
                // throws if no model has been bound yet.
                R.id.ivCreatedProfile -> listener.onRecyclerViewItemClick(
                    ItemClickType.SHOW_USER_PROFILE,
                    event!!.userInfo,
                    layoutPosition,
                    itemView
                )

                // latestJoinedUserInfo is sent as is, so the listener can receive null here.
                R.id.ivLatestJoinedProfile -> listener.onRecyclerViewItemClick(
                    ItemClickType.SHOW_USER_PROFILE,
                    event!!.latestJoinedUserInfo,
                    layoutPosition,
                    itemView
                )

                R.id.tvJoinedCount -> listener.onRecyclerViewItemClick(
                    ItemClickType.SHOW_EVENT_MEMBERS,
                    event,
                    layoutPosition,
                    itemView
                )

                R.id.ivShare -> listener.onRecyclerViewItemClick(
                    ItemClickType.SHARE,
                    event,
                    layoutPosition,
                    itemView
                )
            }
        }
    }

    /**
     * Listeners are registered once per holder rather than in bind, so rebinding never stacks
     * extra listeners.
     */
    init {
        itemView.findViewById<CardView>(R.id.clRoot).setOnClickListener(clickListener)

        itemView.findViewById<ShapeableImageView>(R.id.ivCreatedProfile).setOnClickListener(clickListener)

        itemView.findViewById<ShapeableImageView>(R.id.ivLatestJoinedProfile).setOnClickListener(clickListener)

        itemView.findViewById<TextView>(R.id.tvJoinedCount).setOnClickListener(clickListener)

        itemView.findViewById<ImageView>(R.id.ivShare).setOnClickListener(clickListener)
    }

    /**
     * GONE rather than INVISIBLE, so a hidden views-count block gives up its layout space.
     */
    fun setViewsCountVisible(status: Boolean) {
        itemView.findViewById<View>(R.id.layoutViewsCount).visibility = if (status) View.VISIBLE else View.GONE
    }

    internal fun bind(model: EventModel) {
        event = model

        val title: String? = model.title

        itemView.findViewById<TextView>(R.id.tvEventTitle).text = title

        // The colour is written back onto the model, so rebinding the same model, for example
        // after scrolling, keeps its tint instead of drawing a new random one.
        if (model.tintOverlayColor == null) {
            model.tintOverlayColor = AppHelper.getRandomEventTintOverlayColor(random)
        }

        val thumbnailUrl: String? = MediaHelper.getCompleteMediaUrl(model.thumbnail)

        val imageUrl: String? = MediaHelper.getCompleteMediaUrl(model.image)

        MediaHelper.loadImage(
            itemView.context,
            itemView.findViewById<ImageView>(R.id.ivEvent),
            thumbnailUrl,
            imageUrl,
            ImageType.EVENT
        )

        // The !! relies on the block above having filled tintOverlayColor whenever it was null.
        val tintOverlayColor: Int = model.tintOverlayColor!!

        // isNullOrBlank treats a whitespace-only thumbnail such as " " as missing, so in that case
        // the overlay is drawn at full alpha.
        val hasThumbnail: Boolean = !model.thumbnail.isNullOrBlank()

        // The tint overlay is only shown when the event has no thumbnail
        val tintOverlay: View = itemView.findViewById(R.id.viewTintOverlay)
        tintOverlay.setBackgroundColor(tintOverlayColor)
        // Alpha is toggled instead of visibility, so the overlay keeps its place in the layout
        // either way.
        tintOverlay.alpha = if (hasThumbnail) 0f else 1f

        val rsvpText: String = itemView.context.getString(R.string.rsvp_event)

        itemView.findViewById<TextView>(R.id.tvRsvpLatestJoined).text = rsvpText

        val startSeconds: Long? = model.startSeconds

        // startSeconds is in seconds and is converted to milliseconds before formatting; a null
        // start shows the n_a string instead.
        val dateTime: String? =
            if (startSeconds != null) {
                DateTimeHelper.getOptimizedFormattedDayDateTime(
                    DateTimeHelper.convertSecondsToMilliseconds(
                        startSeconds
                    )
                )
            } else {
                itemView.context.getString(R.string.n_a)
            }

        itemView.findViewById<TextView>(R.id.tvDateTime).text = dateTime

        val isLive: Boolean? = model.isLive

        // INVISIBLE keeps the badge's space, and a null isLive counts as not live.
        itemView.findViewById<ImageView>(R.id.ivLive).visibility = when (isLive) {
            true -> View.VISIBLE
            false, null -> View.INVISIBLE
        }

        val userInfo: UserInfoModel? = model.userInfo

        val createdUserThumbnailUrl: String? = MediaHelper.getCompleteMediaUrl(userInfo?.thumbnail)

        val createdUserImageUrl: String? = MediaHelper.getCompleteMediaUrl(userInfo?.image)

        MediaHelper.loadImage(
            itemView.context,
            itemView.findViewById<ShapeableImageView>(R.id.ivCreatedProfile),
            createdUserThumbnailUrl,
            createdUserImageUrl,
            ImageType.USER
        )

        val userName: String? = userInfo?.username

        itemView.findViewById<TextView>(R.id.tvCreatedName).text = userName

        // When the block is shown, a null watching count is displayed as "0".
        if (AppHelper.shouldShowViewsCountForEvent(model)) {
            setViewsCountVisible(true)

            val watching = model.watching

            itemView.findViewById<TextView>(R.id.tvViewsCount).text = (watching ?: 0).toString()
        } else {
            setViewsCountVisible(false)
        }

        // INVISIBLE keeps the block's space, so cards with and without a latest joiner keep the
        // same layout; the name and avatar below are still set, to null values, when there is no
        // joiner.
        if (model.latestJoinedUserInfo != null) {
            itemView.findViewById<ConstraintLayout>(R.id.clLatestJoinedInfo).visibility = View.VISIBLE
        } else {
            itemView.findViewById<ConstraintLayout>(R.id.clLatestJoinedInfo).visibility = View.INVISIBLE
        }

        val latestJoinedUserName: String? = model.latestJoinedUserInfo?.username

        itemView.findViewById<TextView>(R.id.tvLatestJoinedName).text = latestJoinedUserName

        // Only the joiner's thumbnail field is used here, and it is passed in the full-image slot
        // of loadImage with a null thumbnail argument.
        val latestJoinedUserProfileUrl: String? =
            MediaHelper.getCompleteMediaUrl(model.latestJoinedUserInfo?.thumbnail)

        MediaHelper.loadImage(
            itemView.context,
            itemView.findViewById<ShapeableImageView>(R.id.ivLatestJoinedProfile),
            null,
            latestJoinedUserProfileUrl,
            ImageType.USER
        )

        val joinedUsersCount = model.joinedUsersCount

        // A null joinedUsersCount is formatted as 0 in format_joined_count.
        itemView.findViewById<TextView>(R.id.tvJoinedCount).text =
            String.format(
                itemView.context.getString(R.string.format_joined_count),
                joinedUsersCount ?: 0
            )
    }
}
