/*
 * Shows special guests as UserInfoModel rows in a RecyclerView, inflating item_special_guest_edit
 * into SpecialGuestEditViewHolder with the shared listener; bind then places the guest at each
 * position into a reused holder.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.SpecialGuestEditViewHolder

class SpecialGuestEditAdapter(
    activity: BaseActivity?,
    private val specialGuestsList: ArrayList<UserInfoModel>,
    val listener: RecyclerViewItemListener
) : RecyclerView.Adapter<SpecialGuestEditViewHolder>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): SpecialGuestEditViewHolder {
        // parent gives the row its layout params, and false leaves adding it to the RecyclerView,
        // which does so itself.
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_special_guest_edit,
            parent,
            false
        )
        return SpecialGuestEditViewHolder(
            view,
            listener
        )
    }

    override fun onBindViewHolder(
        specialGuestEditViewHolder: SpecialGuestEditViewHolder,
        position: Int
    ) {
        // position lies in 0 until getItemCount, the list size, as long as changes to
        // specialGuestsList are notified; otherwise this index can fall outside the list.
        specialGuestEditViewHolder.bind(specialGuestsList[position])
    }

    override fun getItemCount(): Int {
        return specialGuestsList.size
    }

    internal fun destroyObjects() {}
}
