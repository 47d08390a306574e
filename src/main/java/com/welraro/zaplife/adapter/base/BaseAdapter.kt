/*
 * Generic base for RecyclerView adapters built on BaseViewHolder.
 */
package com.welraro.zaplife.adapter.base

import androidx.recyclerview.widget.RecyclerView

import com.welraro.zaplife.viewholder.base.BaseViewHolder

abstract class BaseAdapter<T> :RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * javaClass is resolved at runtime, so TAG names the concrete subclass.
     */
    val TAG : String = javaClass.simpleName
}
