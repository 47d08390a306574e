/*
 * Shows ShootYourShotModel entries in a RecyclerView, building ShootYourShotViewHolder rows from
 * item_shoot_your_shot with the shared listener and binding each to the entry at its position.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.ShootYourShotModel
import com.welraro.zaplife.viewholder.ShootYourShotViewHolder

class ShootYourShotAdapter(
    activity: BaseActivity?,
    private val shootYourShotsList: ArrayList<ShootYourShotModel>,
    val listener: RecyclerViewItemListener,
) : RecyclerView.Adapter<ShootYourShotViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShootYourShotViewHolder {
        // The inflated view is not attached here; RecyclerView adds it during layout, and passing
        // parent only supplies its layout params.
        return ShootYourShotViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_shoot_your_shot,
                parent,
                false
            ),
            listener
        )
    }

    override fun onBindViewHolder(holder: ShootYourShotViewHolder, position: Int) {
        holder.bind(shootYourShotsList[position])
    }

    /**
     * With an empty list RecyclerView shows no rows and never asks for a holder.
     */
    override fun getItemCount() = shootYourShotsList.size

    internal fun destroyObjects() {}
}
