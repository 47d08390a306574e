package com.welraro.zaplife.viewholder.base

import android.view.View
import androidx.recyclerview.widget.RecyclerView

import com.welraro.zaplife.listener.RecyclerViewItemListener

/**
 * Subclasses keep the listener in their own property.
 */
abstract class BaseViewHolder(itemView: View, listener: RecyclerViewItemListener) :
    RecyclerView.ViewHolder(itemView) {
    /**
     * Uses the runtime class, so each subclass gets its own name.
     */
    val TAG: String = javaClass.simpleName
}
