/*
 * Shows a mixed search list in one RecyclerView, where entries may be EventModel or UserInfoModel
 * objects. getItemViewType maps each entry's class to a type code. onCreateViewHolder turns that
 * code into an event or user holder with its layout. onBindViewHolder then casts the entry based
 * on which kind of holder it received. One Random is shared by every event holder.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.ExploreEventViewHolder
import com.welraro.zaplife.viewholder.ExploreUserViewHolder

import java.util.Random

class ExploreAdapter(activity: BaseActivity?, private val searchList: ArrayList<Any>, private val listener: RecyclerViewItemListener) : androidx.recyclerview.widget.RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {

    /**
     * These two codes are the only link between getItemViewType and onCreateViewHolder, so they
     * must stay distinct.
     */
    private val eventViewType = 1
    private val userViewType = 2
    private var random: Random? = Random()

    internal fun destroyObjects() {
        // Only holders created after this call get null; existing event holders keep the Random
        // they were given.
        random = null
    }

    override fun getItemCount(): Int {
        return searchList.size
    }

    override fun getItemViewType(position: Int): Int {
        val item = searchList[position]
        // Any entry that is not an EventModel, including one of an unrelated class, gets the user
        // type.
        return when (item) {
            is EventModel -> eventViewType
            is UserInfoModel -> userViewType
            else -> userViewType
        }
    }

    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        // The holder's class decides the cast, which works because the two type methods agree. For
        // example, an EventModel gives type 1, which creates an ExploreEventViewHolder, which
        // casts back to EventModel.
        if (holder is ExploreEventViewHolder) {
            val item = searchList[position]
            holder.bind(item as EventModel)
        } else if (holder is ExploreUserViewHolder) {
            val item = searchList[position]
            holder.bind(item as UserInfoModel)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        if (viewType == eventViewType) {
            val itemEventView = LayoutInflater.from(parent.context).inflate(R.layout.item_explore_event, parent, false)
            return ExploreEventViewHolder(itemEventView, random, listener)
        } else if (viewType == userViewType) {
            val itemUserView = LayoutInflater.from(parent.context).inflate(R.layout.item_explore_user, parent, false)
            return ExploreUserViewHolder(itemUserView, listener)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_chat_other, parent, false)
            return ExploreUserViewHolder(itemView, listener)
        }
    }
}
