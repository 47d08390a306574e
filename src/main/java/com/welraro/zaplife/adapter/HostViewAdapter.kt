/*
 * Lists hosts as UserInfoModel rows in a RecyclerView; each HostViewHolder is inflated from
 * item_host_view and gets the adapter's listener and eventUserType, then bind fills it with the
 * host at its position.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.enums.EventUserType
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.HostViewHolder

class HostViewAdapter(
    activity: BaseActivity?,
    var hostsList: ArrayList<UserInfoModel>,
    val listener: RecyclerViewItemListener,
    val eventUserType: EventUserType
) :
    RecyclerView.Adapter<HostViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HostViewHolder {
        // eventUserType is fixed for the adapter and handed over at holder creation, so every row
        // shares the same value.
        return HostViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_host_view,
                parent,
                false
            ),
            listener,
            eventUserType
        )
    }

    override fun onBindViewHolder(hostViewHolder: HostViewHolder, position: Int) {
        hostViewHolder.bind(hostsList[position])
    }

    override fun getItemCount() = hostsList.size

    internal fun destroyObjects() {}
}
