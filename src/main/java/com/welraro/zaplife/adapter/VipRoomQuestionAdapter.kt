/*
 * Displays VipQuestionModel entries in a RecyclerView. onCreateViewHolder inflates
 * item_vip_room_question into a new holder carrying the shared listener, and onBindViewHolder
 * passes the entry at the given position to that holder. Rows match vipQuestionsList as it stands
 * when RecyclerView next asks, so edits need a notify call.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.VipQuestionModel
import com.welraro.zaplife.viewholder.VipRoomQuestionViewHolder

class VipRoomQuestionAdapter constructor(activity: BaseActivity?, val vipQuestionsList:ArrayList<VipQuestionModel>,val listener: RecyclerViewItemListener): RecyclerView.Adapter<VipRoomQuestionViewHolder>(){
    internal fun destroyObjects(){

    }

    override fun getItemCount(): Int {
        return vipQuestionsList.size
    }

    override fun onBindViewHolder(holder: VipRoomQuestionViewHolder, position: Int) {
        val data = vipQuestionsList[position]
        holder.bind(data)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VipRoomQuestionViewHolder {
        return VipRoomQuestionViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vip_room_question, parent, false), listener)
    }
}
