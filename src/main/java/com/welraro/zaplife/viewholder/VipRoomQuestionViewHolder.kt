/*
 * Binds one question row in a VIP room list. The row shows the asker's name and image, the
 * question text and how long ago it was created, a background that marks unread questions, and
 * either a Display or a Close button. Taps on Delete, Display and Close go through one shared
 * listener. Only Delete passes the stored question; Display and Close pass null, so whoever
 * receives them has only the position and the item view to work with.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.google.android.material.imageview.ShapeableImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.VipQuestionModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class VipRoomQuestionViewHolder(itemView: View, listener: RecyclerViewItemListener) : BaseViewHolder(itemView, listener) {

    private val listener: RecyclerViewItemListener = listener
    /**
     * Set by `bind` and read only by the Delete branch of the click listener; before the first
     * `bind` a Delete tap passes null.
     */
    private var question: VipQuestionModel? = null

    /**
     * `AppHelper.shouldProceedClick()` gates every tap, and `layoutPosition` is read at tap time
     * rather than stored at bind time.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener {
        if (AppHelper.shouldProceedClick()) {
            when (it.id) {
                R.id.btnDelete -> listener.onRecyclerViewItemClick(
                    ItemClickType.DELETE,
                    question,
                    layoutPosition,
                    itemView
                )
                R.id.btnDisplay -> listener.onRecyclerViewItemClick(
                    ItemClickType.DISPLAY,
                    null,
                    layoutPosition,
                    itemView
                )
                R.id.btnClose -> listener.onRecyclerViewItemClick(
                    ItemClickType.CLOSE,
                    null,
                    layoutPosition,
                    itemView
                )
            }
        }
    }

    init {
        itemView.findViewById<Button>(R.id.btnDelete).setOnClickListener(clickListener)
        itemView.findViewById<Button>(R.id.btnDisplay).setOnClickListener(clickListener)
        itemView.findViewById<Button>(R.id.btnClose).setOnClickListener(clickListener)
    }

    internal fun bind(model: VipQuestionModel) {
        question = model

        model?.let {

            val isCurrent = it.current
            // Exactly one of Display and Close is visible: a current question offers Close and any
            // other offers Display. INVISIBLE keeps the hidden button's space.
            if(isCurrent){
                itemView.findViewById<Button>(R.id.btnDisplay).visibility = View.INVISIBLE
                itemView.findViewById<Button>(R.id.btnClose).visibility = View.VISIBLE
            }else{
                itemView.findViewById<Button>(R.id.btnDisplay).visibility = View.VISIBLE
                itemView.findViewById<Button>(R.id.btnClose).visibility = View.INVISIBLE
            }

            val questionText = it.question
            itemView.findViewById<TextView>(R.id.tvQuestion).text = questionText

            val isRead = it.read!!
            // Read questions get a transparent background and unread ones get grayDark, so unread
            // rows stand out. Both branches set a color, so a recycled row never keeps the
            // previous question's shade.
            val readBackgroundColor = if(isRead){
                ContextCompat.getColor(itemView.context, R.color.transparent)
            }else{
                ContextCompat.getColor(itemView.context, R.color.grayDark)
            }

            itemView.findViewById<ConstraintLayout>(R.id.clRoot).setBackgroundColor(readBackgroundColor)


            // Name and image come from the asker's nested user info, not from the question itself.
            val userInfo = it.userInfo

            val name = userInfo.username
            itemView.findViewById<TextView>(R.id.tvName).text = name

            val userImageUrl =
                MediaHelper.getCompleteMediaUrl(userInfo.thumbnail)
            MediaHelper.loadImage(
                itemView.context,
                itemView.findViewById<ShapeableImageView>(R.id.ivUserImage),
                null, userImageUrl, ImageType.USER
            )

            // `createdSeconds` is turned into elapsed milliseconds by `DateTimeHelper` and then
            // formatted as a relative-time label for `tvTime`.
            val seconds = it.createdSeconds!!
            itemView.findViewById<TextView>(R.id.tvTime).text = DateTimeHelper
                .formatDateTimeAgo(
                    itemView.context,
                    DateTimeHelper.getTimeElapsedInMillisecondsForSeconds(seconds)
                )
        }
    }
}
