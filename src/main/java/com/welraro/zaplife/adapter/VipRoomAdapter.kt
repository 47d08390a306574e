/*
 * Lists VipRoomModel entries in a RecyclerView, one row per entry in vipRoomsList, inflating
 * item_vip_room for new holders and passing each one the shared listener. Binding looks up the
 * entry by adapter position and hands it to the holder's bind.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.VipRoomModel
import com.welraro.zaplife.viewholder.VipRoomViewHolder

class VipRoomAdapter constructor(activity: BaseActivity?, val vipRoomsList:ArrayList<VipRoomModel>,val listener: RecyclerViewItemListener): RecyclerView.Adapter<VipRoomViewHolder>(){
    internal fun destroyObjects(){

    }

    override fun getItemCount(): Int {
        // The row count follows the list size at call time, so an empty list shows no rows.
        return vipRoomsList.size
    }

    override fun onBindViewHolder(holder: VipRoomViewHolder, position: Int) {
        val data = vipRoomsList[position]
        holder.bind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipRoomViewHolder {
        return VipRoomViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vip_room, parent, false), listener)
    }
}
