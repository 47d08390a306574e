/*
 * Shows a list of UserInfoModel entries in a RecyclerView, one row each. New holders inflate
 * item_special_guest_view and share one listener, and binding hands the holder the entry at its
 * position. The list is read live, so callers that change it must notify the adapter.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.SpecialGuestViewHolder

class SpecialGuestViewAdapter constructor(activity: BaseActivity?, val specialGuestsList:ArrayList<UserInfoModel>,val listener: RecyclerViewItemListener): RecyclerView.Adapter<SpecialGuestViewHolder>(){
    internal fun destroyObjects(){

    }

    override fun getItemCount(): Int {
        return specialGuestsList.size
    }

    override fun onBindViewHolder(specialGuestViewHolder: SpecialGuestViewHolder, position: Int) {
        val data = specialGuestsList[position]
        specialGuestViewHolder.bind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SpecialGuestViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        return SpecialGuestViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_special_guest_view, parent, false), listener)
    }
}
