/*
 * Binds one EventModel into an explore card and forwards taps on it to a RecyclerViewItemListener.
 * The card shows the title, the tinted cover image, the start time, the views count, the first
 * hashtag, the live badge and the creator. bind stores the model in event, and the single click
 * listener created with the holder reads that field at tap time. Only the card, the creator avatar
 * and the share icon are tappable here. bind must run before a creator-avatar tap is handled,
 * because that branch dereferences event with !!.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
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
 * random may be null and is only handed to AppHelper.getRandomEventTintOverlayColor.
 */
class ExploreEventViewHolder(
    itemView: View,
    private val random: Random?,
    private val listener: RecyclerViewItemListener
) : BaseViewHolder(itemView, listener) {

    /**
     * Written by bind and read by clickListener; it stays null until the first bind.
     */
    var event: EventModel? = null

    /**
     * Taps are dispatched on view.id only while AppHelper.shouldProceedClick() returns true; other
     * taps are dropped.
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

                // Sends the creator's UserInfoModel rather than the event; the !! throws if the
                // avatar is tapped before any bind.
                R.id.ivCreatedProfile -> listener.onRecyclerViewItemClick(
                    ItemClickType.SHOW_USER_PROFILE,
                    event!!.userInfo,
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
     * The shared listener is attached once per holder, so repeated binds never add duplicates.
     */
    init {
        itemView.findViewById<CardView>(R.id.clRoot).setOnClickListener(clickListener)

        itemView.findViewById<ShapeableImageView>(R.id.ivCreatedProfile).setOnClickListener(clickListener)

        itemView.findViewById<ImageView>(R.id.ivShare).setOnClickListener(clickListener)
    }

    /**
     * GONE removes the views-count block from layout, unlike the INVISIBLE used for the live
     * badge.
     */
    fun setViewsCountVisible(status: Boolean) {
        itemView.findViewById<View>(R.id.layoutViewsCount).visibility = if (status) View.VISIBLE else View.GONE
    }

    internal fun bind(model: EventModel) {
        event = model

        val title: String? = model.title

        itemView.findViewById<TextView>(R.id.tvEventTitle).text = title

        // The random colour is cached on the model, so later binds of the same model reuse it.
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

        // The !! depends on the null check above having assigned a colour.
        val tintOverlayColor: Int = model.tintOverlayColor!!

        // A blank thumbnail counts as none, which makes the overlay fully opaque.
        val hasThumbnail: Boolean = !model.thumbnail.isNullOrBlank()

        // The tint overlay is only shown when the event has no thumbnail
        val tintOverlay: View = itemView.findViewById(R.id.viewTintOverlay)
        tintOverlay.setBackgroundColor(tintOverlayColor)
        tintOverlay.alpha = if (hasThumbnail) 0f else 1f

        val startSeconds: Long? = model.startSeconds

        // Seconds are converted to milliseconds before formatting; a null start falls back to the
        // n_a string.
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

        // A null watching count is shown as "0" when the block is visible.
        if (AppHelper.shouldShowViewsCountForEvent(model)) {
            setViewsCountVisible(true)

            val watching = model.watching

            itemView.findViewById<TextView>(R.id.tvViewsCount).text = (watching ?: 0).toString()
        } else {
            setViewsCountVisible(false)
        }

        val hashTags: ArrayList<String>? = model.hashTags

        // Only the first hashtag is shown, e.g. ["music", "art"] yields "music"; a null or empty
        // list yields null.
        val hashTag: String? = if (!hashTags.isNullOrEmpty()) hashTags[0] else null

        // A null or blank tag sets the blank_string resource, so a recycled card never shows the
        // previous event's hashtag.
        itemView.findViewById<TextView>(R.id.tvHashtag).text =
            if (!hashTag.isNullOrBlank()) String.format(
                itemView.context.getString(R.string.format_hashtag),
                hashTag
            ) else itemView.context.getString(R.string.blank_string)

        val isLive: Boolean? = model.isLive

        // A null isLive is treated as not live, and INVISIBLE keeps the badge's space.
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

        // A null userInfo leaves the creator name null and passes null URLs to loadImage.
        val userName: String? = userInfo?.username

        itemView.findViewById<TextView>(R.id.tvCreatedName).text = userName
    }
}
