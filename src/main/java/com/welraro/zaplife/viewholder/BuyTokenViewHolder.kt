/*
 * Shows one purchasable token package in a list row and reports taps on its buy button through the
 * RecyclerViewItemListener. bind stores the package and fills in the price, token count and bonus
 * text. The click listener is registered once in init and reads the stored package at tap time, so
 * bind must run before a tap is delivered.
 */
package com.welraro.zaplife.viewholder

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.api.response.TokenPackageModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class BuyTokenViewHolder(itemView: View, listener: RecyclerViewItemListener) : BaseViewHolder(itemView, listener) {
    private val listener: RecyclerViewItemListener
    var tokenPackage: TokenPackageModel? = null

    /**
     * A single listener serves the row. Taps are dropped when AppHelper.shouldProceedClick()
     * returns false, and only btnBuy has a branch.
     */
    private val clickListener = View.OnClickListener { v ->
        if (!AppHelper.shouldProceedClick()) {
            return@OnClickListener
        }
        when (v!!.id) {
            R.id.btnBuy -> listener.onRecyclerViewItemClick(ItemClickType.BUY_TOKEN, tokenPackage!!, layoutPosition, itemView)
        }
    }

    init {
        this.listener = listener
        itemView.findViewById<Button>(R.id.btnBuy).setOnClickListener(clickListener)
    }

    internal fun bind(tokenPackage: TokenPackageModel) {
        this.tokenPackage = tokenPackage
        val bonus = tokenPackage.bonusTokens
        // The bonus label appears only for one or more bonus tokens: 0 hides it with GONE and 5
        // shows it. A null bonusTokens throws here.
        val isBonus = bonus!! >= 1
        if (isBonus) {
            itemView.findViewById<View>(R.id.tvBonus).visibility = View.VISIBLE
        } else {
            itemView.findViewById<View>(R.id.tvBonus).visibility = View.GONE
        }
        val price = tokenPackage.price
        (itemView.findViewById<View>(R.id.tvToken) as TextView).text = AppHelper.formatPrice(itemView.context, price)
        val tokens = tokenPackage.tokens
        (itemView.findViewById<View>(R.id.tvTokens) as TextView).text = AppHelper.formatTokens(itemView.context, tokens)
        (itemView.findViewById<View>(R.id.tvBonus) as TextView).text = String.format(itemView.context.getString(R.string.format_bonus), bonus)
    }
}
