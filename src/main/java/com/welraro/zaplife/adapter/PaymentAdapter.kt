/*
 * Lists CardInfoModel entries in a RecyclerView, inflating PaymentViewHolder rows from
 * item_payment with the shared listener and binding each to the card at its position.
 */
package com.welraro.zaplife.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.CardInfoModel
import com.welraro.zaplife.viewholder.PaymentViewHolder

class PaymentAdapter(
    activity: BaseActivity?,
    val listener: RecyclerViewItemListener,
    var cardInfoList: ArrayList<CardInfoModel>
) :
    RecyclerView.Adapter<PaymentViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaymentViewHolder {
        return PaymentViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_payment,
                parent,
                false
            ),
            listener
        )
    }

    /**
     * A recycled holder receives a new card here each time it moves to another position, while its
     * listener stays the one from creation.
     */
    override fun onBindViewHolder(holder: PaymentViewHolder, position: Int) {
        holder.bind(cardInfoList[position])
    }

    override fun getItemCount() = cardInfoList.size

    internal fun destroyObjects() {}
}
