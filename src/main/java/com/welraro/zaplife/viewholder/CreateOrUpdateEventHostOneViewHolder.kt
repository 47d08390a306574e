/*
 * Binds one "host one" slot in the event create/update list: a numbered title, then either a
 * placeholder name field or the chosen user's name and photo. `bind` stores the model, and a row
 * tap reports `SELECT_HOST_ONE` with that stored model. `setHostSelected` switches between the
 * placeholder and the selected-user views.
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
import com.welraro.zaplife.model.api.request.SelectCreateEventModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class CreateOrUpdateEventHostOneViewHolder(
    itemView: View,
    private val listener: RecyclerViewItemListener,
) : BaseViewHolder(itemView, listener) {

    /**
     * Set by `bind`. The click handler dereferences it with `!!`, so a tap before the first bind
     * throws.
     */
    private var selectCreateEventModel: SelectCreateEventModel? = null

    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.clRoot -> listener.onRecyclerViewItemClick(
                    ItemClickType.SELECT_HOST_ONE,
                    selectCreateEventModel!!,
                    layoutPosition,
                    itemView
                )
            }
        }
    }

    init {
        itemView.findViewById<ConstraintLayout>(R.id.clRoot).setOnClickListener(clickListener)
    }

    /**
     * `true` hides the placeholder and shows the photo and name; `false` does the reverse.
     * `INVISIBLE`, unlike `GONE`, keeps each view's space, so the row keeps the same size in both
     * states.
     */
    fun setHostSelected(status: Boolean) {
        itemView.apply {
            if (status) {
                findViewById<TextView>(R.id.etName).visibility = View.INVISIBLE
                findViewById<ShapeableImageView>(R.id.ivDjsProfile).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvDjsName).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.etName).visibility = View.VISIBLE
                findViewById<ShapeableImageView>(R.id.ivDjsProfile).visibility = View.INVISIBLE
                findViewById<TextView>(R.id.tvDjsName).visibility = View.INVISIBLE
            }
        }
    }

    internal fun bind(selectCreateEventModel: SelectCreateEventModel) {
        this.selectCreateEventModel = selectCreateEventModel

        // `position` is zero-based and must be non-null. For example, position 0 is formatted as 1
        // in the title.
        itemView.findViewById<TextView>(R.id.tvTitle).text = String.format(
            itemView.context.getString(R.string.format_host_one_position),
            (selectCreateEventModel.position!! + 1)
        )

        // A selected user switches the row to its selected state before the name and photo are
        // filled.
        if (selectCreateEventModel.selectedUser != null) {
            setHostSelected(true)
            this.selectCreateEventModel?.selectedUser?.let { eventDjInfoModel ->
                itemView.findViewById<TextView>(R.id.tvDjsName).text = eventDjInfoModel.username

                val imageThumbnail = MediaHelper.getCompleteMediaUrl(eventDjInfoModel.thumbnail)
                MediaHelper.loadImage(
                    itemView.context,
                    itemView.findViewById<ShapeableImageView>(R.id.ivDjsProfile),
                    null,
                    imageThumbnail,
                    ImageType.USER
                )
            }
        } else {
            // Only visibility changes here; the hidden name and photo views keep their previous
            // contents.
            setHostSelected(false)
        }
    }

}
