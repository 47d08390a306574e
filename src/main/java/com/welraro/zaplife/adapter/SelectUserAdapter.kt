/*
 * Shows users for selection in a RecyclerView: each SelectUserViewHolder comes from
 * item_select_user with the adapter's listener and its selectedUserIds list, and bind supplies the
 * UserInfoModel at its position.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.SelectUserViewHolder

class SelectUserAdapter(
    activity: BaseActivity?,
    val usersList: ArrayList<UserInfoModel>,
    val selectedUserIds: ArrayList<String>,
    val listener: RecyclerViewItemListener
) :
    RecyclerView.Adapter<SelectUserViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SelectUserViewHolder {
        return SelectUserViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_select_user,
                parent,
                false
            ),
            selectedUserIds,
            listener
        )
    }

    override fun onBindViewHolder(viewHolder: SelectUserViewHolder, position: Int) {
        viewHolder.bind(usersList[position])
    }

    /**
     * Counts users only; selectedUserIds may hold any number of ids and does not change the row
     * count.
     */
    override fun getItemCount() = usersList.size

    internal fun destroyObjects() {}
}
