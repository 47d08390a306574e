/*
 * Backs a RecyclerView of users, one row per UserInfoModel in usersList, with rows inflated from
 * item_user_follow and every holder given the listener passed in. getItemCount and
 * onBindViewHolder both read usersList directly, so a change to it shows only after the adapter is
 * notified.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.UserFollowViewHolder

class UserFollowAdapter constructor(activity: BaseActivity?, val usersList:ArrayList<UserInfoModel>,val listener: RecyclerViewItemListener): RecyclerView.Adapter<UserFollowViewHolder>(){
    internal fun destroyObjects(){

    }

    override fun getItemCount(): Int {
        return usersList.size
    }

    override fun onBindViewHolder(holder: UserFollowViewHolder, position: Int) {
        val data = usersList[position]
        holder.bind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): UserFollowViewHolder {
        // The parent is passed only for layout params; RecyclerView attaches the row itself.
        return UserFollowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_user_follow, parent, false), listener)
    }
}
