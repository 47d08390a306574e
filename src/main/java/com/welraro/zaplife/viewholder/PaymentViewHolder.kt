/*
 * Shows one saved payment card in a list row and reports taps to the RecyclerViewItemListener.
 * bind must run before any click, because both click handlers read cardInfo with !! and the CVV
 * watcher writes into whichever model was bound last. Tapping the radio button selects the row and
 * sends CLICK_CARD, and the delete area sends REMOVE_CARD. The selection state decides whether the
 * CVV field and its label show, and typed CVV text is stored straight into the bound
 * CardInfoModel.
 */
package com.welraro.zaplife.viewholder

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.model.CardInfoModel
import com.welraro.zaplife.viewholder.base.BaseViewHolder

class PaymentViewHolder(itemView: View, private val listener: RecyclerViewItemListener) :
    BaseViewHolder(itemView, listener) {

    /**
     * Holds the model from the last bind call. It is null until bind runs, and the CVV watcher
     * edits it in place.
     */
    private var cardInfo: CardInfoModel? = null

    // Clicked
    private val clickListener = View.OnClickListener { v: View? ->
        // Check if there is a need to proceed with the click.
        if (AppHelper.shouldProceedClick()) {

            // Clickers
            when (v?.id) {
                R.id.rbSelectUnselectCard -> clickedCard()
                R.id.clDelete -> clickedDelete()
            }
        }
    }

    // Clicked card.
    private fun clickedCard() {
        // A null isSelected counts as not selected. A second tap on a card that is already
        // selected does nothing, so CLICK_CARD is sent only when the selection changes.
        val isSelected = cardInfo!!.isSelected == true
        if (!isSelected) {
            setCardSelected(true)
            this.listener.onRecyclerViewItemClick(ItemClickType.CLICK_CARD, cardInfo!!, layoutPosition, itemView)
        }
    }

    // Clicked delete.
    private fun clickedDelete() {
        this.listener.onRecyclerViewItemClick(ItemClickType.REMOVE_CARD, cardInfo!!, layoutPosition, itemView)
    }

    // Text watcher
    private var cvvWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(s: Editable?) {
            // Every edit is copied into the bound model, so bind can restore the typed CVV when
            // the row is recycled and bound again.
            cardInfo?.cvv = s.toString()
        }
    }

    /**
     * These listeners are attached once per holder and reused across binds. They read cardInfo
     * when a click happens instead of capturing a model.
     */
    init {
        itemView.findViewById<RadioButton>(R.id.rbSelectUnselectCard).setOnClickListener(clickListener)
        itemView.findViewById<ConstraintLayout>(R.id.clDelete).setOnClickListener(clickListener)
        itemView.findViewById<EditText>(R.id.etCVVCode).addTextChangedListener(cvvWatcher)
    }

    // Set selected.
    fun setCardSelected(isCardSelected: Boolean) {
        itemView.findViewById<RadioButton>(R.id.rbSelectUnselectCard).isChecked = isCardSelected

        // INVISIBLE, unlike GONE, keeps the CVV views' space in the layout, so the row height is
        // the same whether or not the card is selected.
        if (isCardSelected) {
            itemView.findViewById<EditText>(R.id.etCVVCode).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.tvCvvNumber).visibility = View.VISIBLE
        } else {
            itemView.findViewById<EditText>(R.id.etCVVCode).visibility = View.INVISIBLE
            itemView.findViewById<TextView>(R.id.tvCvvNumber).visibility = View.INVISIBLE
        }
    }

    internal fun bind(cardInfoModel: CardInfoModel) {
        cardInfoModel.position = layoutPosition
        this.cardInfo = cardInfoModel

        val etCvv = itemView.findViewById<EditText>(R.id.etCVVCode)
        // The watcher is detached while the text is set. Otherwise setText would fire
        // afterTextChanged and write back into the model, turning a null cvv into an empty string.
        etCvv.removeTextChangedListener(cvvWatcher)
        etCvv.setText(cardInfoModel.cvv)
        etCvv.addTextChangedListener(cvvWatcher)

        // Brand strings are matched exactly and case-sensitively. Any other value, including null,
        // falls back to the unknown-card icon.
        val cardBrand = cardInfoModel.brand

        // Set card image
        val cardImage = when (cardBrand) {
            "MasterCard" -> R.drawable.ic_card_master
            "Visa" -> R.drawable.ic_card_visa
            "Diners Club" -> R.drawable.ic_card_diner_club
            "American Express" -> R.drawable.ic_card_amex
            "Discover" -> R.drawable.ic_card_discover
            "UnionPay" -> R.drawable.ic_card_union_pay
            "JCB" -> R.drawable.ic_card_jcb
            else -> R.drawable.ic_card_unknown
        }

        itemView.findViewById<ImageView>(R.id.ivCard).setImageResource(cardImage)

        // Set card name
        val cardName = checkNotNull(cardInfoModel.name)
        itemView.findViewById<TextView>(R.id.tvCardName).text = cardName

        // Set card number
        val cardNumber = checkNotNull(cardInfoModel.number)
        val cardNumberBuilder = StringBuilder()
        // Every character except the last four is replaced by the R.string.x string, and
        // R.string.space is appended after each fourth character. A 16-character number gives four
        // groups with a trailing separator. A 15-character number shows indices 11 to 14 and gets
        // separators after indices 3, 7 and 11. A number shorter than four characters is shown in
        // full because length - 4 is negative.
        for (index in cardNumber.indices) {
            if (index >= (cardNumber.length - 4)) {
                cardNumberBuilder.append(cardNumber[index])
            } else {
                cardNumberBuilder.append(itemView.context.getString(R.string.x))
            }
            if ((index + 1) % 4 == 0) cardNumberBuilder.append(itemView.context.getString(R.string.space))
        }

        itemView.findViewById<TextView>(R.id.tvCardNumber).text = cardNumberBuilder

        // Set selected
        setCardSelected(cardInfoModel.isSelected == true)
    }
}
