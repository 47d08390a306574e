/*
 * Shows one item_buy_token row per TokenPackageModel in a RecyclerView, and each row's holder gets
 * the shared listener. The count and binding read packagesList directly, so changes to the list
 * appear only after the owner notifies the adapter.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.TokenPackageModel
import com.welraro.zaplife.viewholder.BuyTokenViewHolder

/**
 * activity is a plain constructor parameter, not a property, so the adapter never keeps it.
 */
class BuyTokenAdapter(activity: BaseActivity?, private val listener: RecyclerViewItemListener, private var packagesList: ArrayList<TokenPackageModel>) : RecyclerView.Adapter<BuyTokenViewHolder>() {

    override fun getItemCount(): Int {
        return packagesList.size
    }

    override fun onBindViewHolder(holderAveraBuy: BuyTokenViewHolder, position: Int) {
        // position is always below getItemCount(), so indexing the list here stays in range.
        holderAveraBuy.bind(packagesList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BuyTokenViewHolder {
        return BuyTokenViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_buy_token, parent, false), listener)
    }

    /**
     * The body is empty, so calling this has no effect.
     */
    internal fun destroyObjects() {

    }
}
