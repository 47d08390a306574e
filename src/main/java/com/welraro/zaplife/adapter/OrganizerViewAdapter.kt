/*
 * Shows organizers as UserInfoModel rows in a RecyclerView, creating OrganizerViewHolder from
 * item_organizer_view with the adapter's shouldShowPercentage flag and listener, then binding each
 * to the organizer at its position.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.viewholder.OrganizerViewHolder

class OrganizerViewAdapter(
    activity: BaseActivity?,
    val organizersList: ArrayList<UserInfoModel>,
    val shouldShowPercentage: Boolean,
    val listener: RecyclerViewItemListener
) : RecyclerView.Adapter<OrganizerViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrganizerViewHolder {
        return OrganizerViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_organizer_view,
                parent,
                false
            ),
            shouldShowPercentage,
            listener
        )
    }

    override fun onBindViewHolder(organizerViewHolder: OrganizerViewHolder, position: Int) {
        organizerViewHolder.bind(organizersList[position])
    }

    /**
     * Equals organizersList.size, which bounds the positions passed to onBindViewHolder.
     */
    override fun getItemCount() = organizersList.size

    internal fun destroyObjects() {}
}
