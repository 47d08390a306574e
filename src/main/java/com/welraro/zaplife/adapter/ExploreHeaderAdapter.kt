/*
 * Supplies a RecyclerView with one row per IdNameValueModel category, inflating
 * item_explore_header and binding each row through ExploreHeaderViewHolder. The adapter keeps the
 * caller's list rather than a copy. That list is read by position on every bind.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.common.IdNameValueModel
import com.welraro.zaplife.viewholder.ExploreHeaderViewHolder

class ExploreHeaderAdapter(activity: BaseActivity?, private val categoriesList: ArrayList<IdNameValueModel>, private val listener: RecyclerViewItemListener) : RecyclerView.Adapter<ExploreHeaderViewHolder>() {

    /**
     * Has an empty body, so calling it at teardown changes nothing.
     */
    internal fun destroyObjects() {

    }

    override fun getItemCount(): Int {
        return categoriesList.size
    }

    override fun onBindViewHolder(holder: ExploreHeaderViewHolder, position: Int) {
        val item = categoriesList[position]
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ExploreHeaderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_explore_header, parent, false)
        // The activity from the constructor is not kept, so holders get only the view and the
        // listener.
        return ExploreHeaderViewHolder(view, listener)
    }
}
