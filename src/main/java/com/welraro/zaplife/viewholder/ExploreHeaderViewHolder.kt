/*
 * Shows one IdNameValueModel as a header label: bind writes the name in upper case and copies the
 * model's isSelected flag onto the TextView's selected state. bind also stores the model in
 * headerModel, which the click listener reads when the label is tapped. A tap on an unselected
 * header sets the flag on both the model and the view, then reports SELECT_HEADER with the adapter
 * position. Taps are ignored when AppHelper.shouldProceedClick returns false or when the header is
 * already selected.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.TextView

import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.common.IdNameValueModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class ExploreHeaderViewHolder(
    itemView: View,
    private val listener: RecyclerViewItemListener,
) :
    BaseViewHolder(itemView, listener) {
    /**
     * Holds the model from the last bind call; while it is null, taps on the header do nothing.
     */
    var headerModel: IdNameValueModel? = null

        internal fun bind(model: IdNameValueModel) {
            headerModel = model
            model.let {
                itemView.findViewById<TextView>(R.id.tvHeader).text = it.name?.uppercase()

                // Both branches are needed because holders are recycled, so a reused view must be
                // reset to unselected.
                if (it.isSelected) {
                    itemView.findViewById<TextView>(R.id.tvHeader).isSelected = true
                } else {
                    itemView.findViewById<TextView>(R.id.tvHeader).isSelected = false
                }
            }
        }

    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.tvHeader -> {
                    headerModel?.let {
                        // This code only ever moves selection from false to true, so a tap on the
                        // header that is already selected sends no event.
                        if (!it.isSelected) {
                            it.isSelected = true

                            itemView.findViewById<TextView>(R.id.tvHeader).isSelected = true

                            listener.onRecyclerViewItemClick(
                                ItemClickType.SELECT_HEADER,
                                it,
                                layoutPosition,
                                itemView,
                            )
                        }
                    }
                }
            }
        }
    }

    init {
        // The listener is attached once here and reads headerModel only when a tap happens, so it
        // always acts on the most recently bound model.
        itemView.findViewById<TextView>(R.id.tvHeader).setOnClickListener(clickListener)
    }
}
