/*
 * Runs the checkout screen for a token package, paying with either a newly typed card or a saved
 * card from the list. A pay click validates the input, builds a Stripe Card and asks StripeHelper
 * for a token. onStripeSuccess may save the card, then sends the package id and token id to the
 * buy-tokens API. onApiSuccess stores the new token balance and shows a success dialog whose
 * positive button closes the screen with an OK result. The state shared by these steps is the
 * cards list (the same instance the adapter displays), selectedCard, card and the
 * cardDetailsVisible flag read by toggleCardDetails. onPostCreate must run before any click,
 * because it creates cards and adapter.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.adapter.PaymentAdapter
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ItemClickType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.helper.StripeHelper
import com.welraro.zaplife.listener.RecyclerViewItemListener
import com.welraro.zaplife.listener.StripeListener
import com.welraro.zaplife.model.CardInfoModel
import com.welraro.zaplife.model.api.request.BuyTokenModel
import com.welraro.zaplife.model.api.response.TokenPackageModel
import com.welraro.zaplife.model.api.response.UpdatedTokensWithDataModel
import com.stripe.android.model.Card
import com.stripe.android.model.Token
import kotlinx.android.synthetic.main.activity_payment.*
import unnamed.EditTextHelper

/**
 * Acts as its own list-item listener, Stripe callback target and API/dialog callback target, so
 * every asynchronous result comes back through the overrides below.
 */
class PaymentActivity : BaseActivity(), RecyclerViewItemListener, StripeListener {

    /**
     * One listener serves the radio button, the save checkbox, the refresh icon and the pay
     * button. AppHelper.shouldProceedClick gates every branch.
     */
    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            when (view.id) {
                R.id.rbCard -> {
                    // With no saved cards the flag is forced to true, so toggleCardDetails takes
                    // its "show form" branch instead of trying to hide the form.
                    if (cards!!.isEmpty()) {
                        cardDetailsVisible = true
                    }
                    toggleCardDetails()
                    // Choosing the new-card option clears the saved card's highlight. selectedCard
                    // itself keeps its value, and btnPay decides which source to use from
                    // rbCard.isChecked.
                    cards!!.let {
                        val indexOfFirst = it.indexOfFirst { item -> item.isSelected }
                        if (indexOfFirst > -1) {
                            it[indexOfFirst].isSelected = false
                            adapter!!.notifyItemChanged(indexOfFirst)
                        }
                    }
                }
                R.id.cbSavecard -> {
                    // Saving is refused once the stored list has reached AppHelper.maxCardsLimit,
                    // so the box is unticked again before the message is shown.
                    if (cbSavecard.isChecked && cards!!.size >= AppHelper.maxCardsLimit) {
                        cbSavecard.isChecked = false
                        showErrorMessageView(getString(R.string.max_card_limit_reached), false)
                    }
                }
                R.id.ivRefreshToken -> callToHitUpdateTokensApiProcess()
                R.id.btnPay -> {
                    if (rbCard.isChecked) {
                        // The expiry text is split on the slash, e.g. "08/27" gives month 8 and
                        // year 27. A missing or blank part becomes 0, which then fails
                        // validateExpiryDate.
                        val expiry = etExpiryDate.text.toString().split('/')
                        val expMonth = expiry.getOrNull(0)
                        val expYear = expiry.getOrNull(1)
                        card = Card(
                                etCardNumber.text.toString()
                                        .replace(" ", "", true),
                                if (expMonth.isNullOrBlank()) 0 else expMonth.toInt(),
                                if (expYear.isNullOrBlank()) 0 else expYear.toInt(),
                                etCvvCode.text.toString()
                        )
                        card?.setName(etNameOnCard.text.toString())
                        // Each of the four fields is checked on its own, without stopping at the
                        // first failure, so every bad field shows its error at once. The result is
                        // true only when all four pass, and false if card is null.
                        val validateCard = card?.let {
                            var validate = true
                            if (EditTextHelper.isTextEmpty(etNameOnCard, "etNameOnCard")) {
                                etNameOnCard.error = getString(R.string.required)
                                validate = false
                            } else if (etNameOnCard.length() <= resources.getInteger(R.integer.name_max)) {
                                etNameOnCard.error = null
                            } else {
                                etNameOnCard.error = getString(R.string.invalid_format)
                                validate = false
                            }
                            if (EditTextHelper.isTextEmpty(etCardNumber, "etCardNumber")) {
                                etCardNumber.error = getString(R.string.required)
                                validate = false
                            } else if (it.validateNumber()) {
                                etCardNumber.error = null
                            } else {
                                etCardNumber.error = getString(R.string.invalid_format)
                                validate = false
                            }
                            if (EditTextHelper.isTextEmpty(etExpiryDate, "etExpiryDate")) {
                                etExpiryDate.error = getString(R.string.required)
                                validate = false
                            } else if (etExpiryDate.length() >= resources.getInteger(R.integer.card_expiry_min) &&
                                etExpiryDate.length() <= resources.getInteger(R.integer.card_expiry_max) &&
                                it.validateExpiryDate()
                            ) {
                                etExpiryDate.error = null
                            } else {
                                etExpiryDate.error = getString(R.string.invalid_format)
                                validate = false
                            }
                            if (EditTextHelper.isTextEmpty(etCvvCode, "etCvvCode")) {
                                etCvvCode.error = getString(R.string.required)
                                validate = false
                            } else if (etCvvCode.length() >= resources.getInteger(R.integer.card_cvv_min) &&
                                etCvvCode.length() >= resources.getInteger(R.integer.card_cvv_max) &&
                                it.validateCVC()
                            ) {
                                etCvvCode.error = null
                            } else {
                                etCvvCode.error = getString(R.string.invalid_format)
                                validate = false
                            }
                            validate
                        } ?: false
                        if (!validateCard) {
                            return@OnClickListener
                        }
                    } else {
                        // On the saved-card path the CVV must be present on the selected model.
                        // CLICK_CARD resets the CVV of the previously selected card to null, so
                        // picking another card forces the user to enter it again.
                        if (selectedCard?.cvv == null) {
                            showErrorMessageView(getString(R.string.please_select_card_again), false)
                            return@OnClickListener
                        }
                        // Saved cards are rebuilt into a Stripe Card from the stored number,
                        // expiry and CVV, so both paths end with card set before tokenising.
                        card = selectedCard?.let { Card(it.number, it.expMonth, it.expYear, it.cvv) }
                        card!!.let {
                            it.setName(it.getName())
                            // In this expression true means the CVC failed a check. In that case a
                            // generic "required" message is shown and the payment stops.
                            val validateCard =
                                it.cvc == null || it.cvc?.isBlank() == true || it.cvc?.length ?: 0 < resources.getInteger(R.integer.card_cvv_min) ||
                                        it.cvc?.length ?: 0 < resources.getInteger(R.integer.card_cvv_max) || !it.validateCVC()
                            if (validateCard) {
                                showErrorMessageView(getString(R.string.required), false)
                                LogHelper.debug(TAG, "!validateCard")
                                return@OnClickListener
                            }
                        }
                    }
                    // Tokenising only starts when a connection is available; otherwise nothing
                    // further happens on this click.
                    if (isInternetConnected(true)) {
                        LogHelper.debug(TAG, "isInternetConnected")
                        callCreateTokenProcess(card!!)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * Loaded from SharedPreferencesHelper in onPostCreate and handed to PaymentAdapter as the same
     * instance. Every add, remove or selection change here must therefore be followed by the
     * matching adapter notify call.
     */
    private var cards: ArrayList<CardInfoModel>? = null
    private var adapter: PaymentAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * The saved card the pay button uses when the new-card radio is unchecked.
     */
    private var selectedCard: CardInfoModel? = null
    /**
     * Read and flipped by toggleCardDetails. When it is true the next toggle shows the form, and
     * when it is false the next toggle hides the form if a saved card is selected.
     */
    private var cardDetailsVisible = true

    /**
     * Holds the card being paid with between the pay click and onStripeSuccess, which reads it
     * back to save the card.
     */
    private var card: Card? = null

    /**
     * Kept as fields so onStripeSuccess can detach them while clearing the fields and then attach
     * the same instances again.
     */
    private var cardNumberWatcher: TextWatcher? = null
    private var expiryWatcher: TextWatcher? = null

    /**
     * Only delegates to the base implementation.
     */
    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    /**
     * Passing true with LOADING_DIALOG undoes the false call made in callBuyTokensProcess before
     * the error is shown. The UI work is skipped once the activity is no longer active.
     */
    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "BUY_TOKENS" -> {
                if (isActive()) {
                    runOnUiThread {
                        enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
                        showErrorMessageView(message, false)
                    }
                }
            }
        }
    }

    /**
     * The response is parsed into UpdatedTokensWithDataModel. A null parse is treated as a generic
     * error.
     */
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "BUY_TOKENS" -> {
                val response =
                    GsonHelper.convertJsonStringToJavaObject(data, UpdatedTokensWithDataModel::class.java) as UpdatedTokensWithDataModel?
                if (response != null) {
                    // The balance is stored before the isActive check, so it persists even if the
                    // screen has already gone.
                    SharedPreferencesHelper.storeUserTokens(response.tokens)
                    if (isActive()) {
                        // View changes are posted with runOnUiThread, so they run on the main
                        // thread whichever thread delivers the callback.
                        runOnUiThread {
                            enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
                            showPaymentSuccessView(message)
                        }
                    }
                } else {
                    val msg = getString(R.string.error_occurred)
                    if (isActive()) {
                        runOnUiThread {
                            enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
                            showErrorMessageView(msg, false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Besides the default back handling, the screen finishes with a cancelled result, the same as
     * the toolbar home button.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finishCurrentActivityForResultCanceled(true)
    }

    /**
     * Only the layout and root view are set here. Toolbar, list, listeners and watchers are wired
     * in onPostCreate.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment)

        updateRootView(clRoot)
    }

    /**
     * The list shared with the adapter is emptied and the adapter notified before it releases its
     * objects and the reference is dropped.
     */
    override fun onDestroy() {
        cards?.clear()
        adapter?.notifyDataSetChanged()
        adapter?.destroyObjects()
        adapter = null
        super.onDestroy()
    }

    /**
     * Only POSITIVE events are handled here. Every other dialog event goes to the base class.
     */
    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, model: Any?) {
        when (dialogEventType) {
            DialogEventType.POSITIVE -> onDialogPositiveEvent(requestCode, model)
            else -> {
                super.onDialogEventListener(dialogEventType, requestCode, model)
            }
        }
    }

    override fun onDialogPositiveEvent(requestCode: Int, model: Any?) {
        LogHelper.debug(TAG, "onDialogPositiveEvent: requestCode- $requestCode")
        when (requestCode) {
            DialogConst.REQUEST_CODE.REMOVE_CARD -> {
                // The model is the CardInfoModel passed to the confirmation dialog in
                // onRecyclerViewItemClick. The card is matched by number, removed, and the
                // shortened list is saved back to preferences.
                val cardInfoModel = model as CardInfoModel
                cards?.let {
                    val index = it.indexOfFirst { item -> item.number == cardInfoModel.number }
                    it.removeAt(index)
                    SharedPreferencesHelper.storeCardInfo(it)
                    adapter?.notifyItemRemoved(index)
                    // The payment area stays hidden while the list is at or above maxCardsLimit
                    // and reappears once it drops below.
                    if (it.size >= AppHelper.maxCardsLimit) {
                        clPayment.visibility = View.INVISIBLE
                    } else {
                        clPayment.visibility = View.VISIBLE
                    }
                }
                cards!!.let {
                    // After the last card is removed, the new-card option is selected and the form
                    // shown directly, without changing cardDetailsVisible.
                    if (it.isEmpty()) {
                        rbCard.isChecked = true
                        clCardDetails.visibility = View.VISIBLE
                    }
                }
            }
            // Reached from the success dialog shown by showPaymentSuccessView, so an OK result is
            // returned only after a completed purchase.
            DialogConst.REQUEST_CODE.PAYMENT_SUCCESS -> finishCurrentActivityForResultOk(Intent(), true)
            else -> {
                super.onDialogPositiveEvent(requestCode, model)
            }
        }

    }

    /**
     * When shouldProceedClick rejects the click, the event is still consumed by returning true.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (AppHelper.shouldProceedClick()) {
            when (item.itemId) {
                android.R.id.home -> {
                    finishCurrentActivityForResultCanceled(true)
                }
                else -> return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setUpToolbarWithTitle(toolbar, true, getString(R.string.payment))

        // If saved cards exist, the first one starts selected. Otherwise the flag is set to true
        // and toggleCardDetails shows the new-card form.
        cards = SharedPreferencesHelper.getCardInfoModelList()
        cards?.let {
            if (it.isNotEmpty()) {
                it[0].isSelected = true
                selectedCard = it[0]
            } else {
                cardDetailsVisible = true
                toggleCardDetails()
            }
        }

        // The adapter receives this activity both as context and as item listener, so remove and
        // select taps come back to onRecyclerViewItemClick.
        adapter = PaymentAdapter(
            this,
            this,
            cards!!
        )

        layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        rvCards.apply {
            setHasFixedSize(true)
            layoutManager = this@PaymentActivity.layoutManager
            adapter = this@PaymentActivity.adapter
        }

        rbCard.setOnClickListener(clickListener)
        cbSavecard.setOnClickListener(clickListener)
        ivRefreshToken.setOnClickListener(clickListener)

        btnPay.setOnClickListener(clickListener)

        // The formatting watchers are created once and stored so they can be detached and
        // reattached in onStripeSuccess.
        cardNumberWatcher = AppHelper.FormatCardNumberTextWatcher(etCardNumber)
        etCardNumber.addTextChangedListener(cardNumberWatcher)

        expiryWatcher = AppHelper.FormatCardExpiryDateTextWatcher(etExpiryDate)
        etExpiryDate.addTextChangedListener(expiryWatcher)

        // The emoji filter is appended to each field's existing filters through
        // EditTextHelper.addFilter rather than replacing them.
        val filter = AppHelper.getEmojiFilter()

        etNameOnCard.filters = EditTextHelper.addFilter(etNameOnCard, "etNameOnCard", "etNameOnCard.filters", filter) as Array<InputFilter>
        etCardNumber.filters = EditTextHelper.addFilter(etCardNumber, "etCardNumber", "etCardNumber.filters", filter) as Array<InputFilter>
        etExpiryDate.filters = EditTextHelper.addFilter(etExpiryDate, "etExpiryDate", "etExpiryDate.filters", filter) as Array<InputFilter>
        etCvvCode.filters = EditTextHelper.addFilter(etCvvCode, "etCvvCode", "etCvvCode.filters", filter) as Array<InputFilter>

        // The balance shown at start comes from the stored value. Later updates arrive through
        // onUserTokensUpdated and onSocketTokensUpdated.
        EditTextHelper.setUserTokenAmount(tvTokens, "tvTokens", SharedPreferencesHelper.getUserTokens())
    }

    override fun onRecyclerViewItemClick(itemClickType: ItemClickType, model: Any?, position: Int, view: View) {
        when (itemClickType) {
            ItemClickType.REMOVE_CARD -> {

                // The confirmation dialog carries the model, so onDialogPositiveEvent gets back
                // the same card to remove.
                val cardInfoModel = model as CardInfoModel

                DialogHelper.showPositiveNegativeAlertDialog(
                    this,
                    DialogConst.REQUEST_CODE.REMOVE_CARD,
                    null,
                    getString(R.string.dialog_body_remove_card),
                    getString(R.string.yes),
                    getString(R.string.no),
                    cardInfoModel,
                    this
                )
            }
            ItemClickType.CLICK_CARD -> {
                val cardInfoModel = model as CardInfoModel

                // The previous selection is found by number, loses its highlight and has its CVV
                // cleared, so a CVV typed for one card is never sent with another.
                selectedCard?.let { item ->
                    cards?.let {
                        val indexOfFirst = it.indexOfFirst { card -> card.number == item.number }
                        if (indexOfFirst >= 0) {
                            it[indexOfFirst].cvv = null
                            it[indexOfFirst].isSelected = false
                            adapter?.notifyItemChanged(indexOfFirst)
                        }
                    }
                }

                cardInfoModel.isSelected = true
                selectedCard = cardInfoModel
                adapter?.notifyItemChanged(position)
                // The flag is forced to false so toggleCardDetails takes its hiding branch and
                // collapses the new-card form now that a saved card is selected.
                if (cardDetailsVisible) {
                    cardDetailsVisible = false
                }
                toggleCardDetails()
            }
            else -> LogHelper.error(TAG, "onRecyclerViewItemClick: itemClickType- INVALID")
        }
    }

    override fun onSocketTokensUpdated(b: Long) {
        super.onSocketTokensUpdated(b)
        // isActive is checked both before posting and inside the posted block, since the activity
        // can finish between the two.
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    updateCurrentTokensText(b)
                }
            }
        }
    }

    override fun onStripeFailure(requestCode: String, message: String?) {
        LogHelper.debug(TAG, "onStripeFailure: requestCode- $requestCode")
        when (requestCode) {
            "CREATE_TOKEN" -> {
                // The UI is only touched while baseContext is non-null. The loading state set in
                // callCreateTokenProcess is cleared before the Stripe message is shown.
                if (baseContext != null) {
                    runOnUiThread {
                        enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
                        showErrorMessageView(message, false)
                    }
                }
            }
        }
    }

    override fun onStripeSuccess(requestCode: String, data: Any?) {
        LogHelper.debug(TAG, "onStripeSuccess: requestCode- $requestCode")
        when (requestCode) {
            "CREATE_TOKEN" -> {
                // For CREATE_TOKEN the data is expected to be a Stripe Token.
                val token = data as Token
                LogHelper.debug(TAG, "onStripeCreateTokenSuccess")

                if (baseContext != null) {
                    // With "save card" ticked, the typed card is stored before the purchase, so it
                    // stays saved even if the buy-tokens call then fails.
                    if (cbSavecard.isChecked) {
                        val cardInfoModel = card!!.let {
                            CardInfoModel(
                                it.brand,
                                it.number,
                                it.name, it.expMonth, it.expYear,
                                0
                            )
                        }
                        SharedPreferencesHelper.storeCardInfoModel(cardInfoModel)
                        // The in-memory list is rebuilt from storage rather than appended to, so
                        // its order matches the stored list. The first stored card becomes the
                        // selection.
                        cards?.let {
                            it.clear()
                            it.addAll(SharedPreferencesHelper.getCardInfoModelList())
                            if (it.isNotEmpty()) {
                                it[0].isSelected = true
                                selectedCard = it[0]
                            }
                        }

                        adapter?.notifyDataSetChanged()

                        etNameOnCard.text!!.clear()
                        etNameOnCard.clearFocus()

                        // Each watcher is detached before its field is cleared and reattached
                        // afterwards, so clearing the text does not trigger the formatting logic.
                        etCardNumber.removeTextChangedListener(cardNumberWatcher)
                        etCardNumber.text!!.clear()
                        etCardNumber.clearFocus()
                        etCardNumber.addTextChangedListener(cardNumberWatcher)

                        etExpiryDate.removeTextChangedListener(expiryWatcher)
                        etExpiryDate.text!!.clear()
                        etExpiryDate.clearFocus()
                        etExpiryDate.addTextChangedListener(expiryWatcher)

                        etCvvCode.text!!.clear()
                        etCvvCode.clearFocus()

                        rvCards.scrollToPosition(0)
                        // The flag is set to false so the toggle hides the form and the newly
                        // selected saved card is shown instead.
                        if (cardDetailsVisible) {
                            cardDetailsVisible = false
                        }
                        toggleCardDetails()
                    }

                    // The purchase request is posted to the main thread, where it reads the intent
                    // and updates the loading views.
                    runOnUiThread {
                        callBuyTokensProcess(token)
                    }
                }
            }
        }
    }

    override fun onUserTokensUpdated(b: Long) {
        super.onUserTokensUpdated(b)
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    updateCurrentTokensText(b)
                }
            }
        }
    }

    private fun callCreateTokenProcess(card: Card) {
        LogHelper.debug(TAG, "callStripeCreateTokenProcess")
        // Views are disabled with the loading dialog until onStripeSuccess or onStripeFailure
        // re-enables them.
        enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
        StripeHelper.createToken(card, this)
    }

    private fun callBuyTokensProcess(token: Token) {
        // A token whose text form is blank gets a Stripe failure message, and no purchase request
        // is made.
        if (token.toString().isBlank()) {
            showErrorMessageView(getString(R.string.stripe_token_failure), false)
        } else if (isInternetConnected(true)) {
            enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            // The package comes from the "tokenPackageModel" intent extra. The request sends its
            // id together with the Stripe token id.
            val tokenPackageModel = intent.getSerializableExtra("tokenPackageModel") as TokenPackageModel?
            val buyTokenModel = BuyTokenModel(tokenPackageModel!!.id, token.id)
            // The request code is registered before the call. The result then arrives in
            // onApiSuccess or onApiFailure under "BUY_TOKENS".
            addToApiRequestCodesList("BUY_TOKENS")
            ApiHelper.hitApiToBuyTokens(this, "BUY_TOKENS", buyTokenModel, this)
        }
    }

    private fun showPaymentSuccessView(message: String?) {
        // The dialog's positive button reports PAYMENT_SUCCESS, which onDialogPositiveEvent turns
        // into an OK result.
        DialogHelper.showPositiveAlertDialog(this, DialogConst.REQUEST_CODE.PAYMENT_SUCCESS, false, null, message, getString(R.string.ok), this)
    }

    private fun updateCurrentTokensText(tokens: Long) {
        EditTextHelper.setUserTokenAmount(tvTokens, "tvTokens", tokens)
    }

    // Alternates between showing the new card form and hiding it while a saved card is selected
    fun toggleCardDetails() {
        // The show branch sets the flag to false so the next call hides the form again. The hide
        // branch sets it to true and only hides the form and unchecks rbCard when some saved card
        // is marked selected. With no selection the form stays visible.
        if (cardDetailsVisible) {
            clCardDetails.visibility = View.VISIBLE
            cardDetailsVisible = false
            rbCard.isChecked = true
        } else {
            cardDetailsVisible = true
            cards!!.let {
                if (it.isNotEmpty()) {
                    val indexOfFirst = it.indexOfFirst { item -> item.isSelected }
                    if (indexOfFirst > -1) {
                        rbCard.isChecked = false
                        clCardDetails.visibility = View.GONE
                    }
                }
            }
        }
    }
}
