/*
 * Runs the screen where a user cashes out tokens. It shows the balances, reads a token amount, and
 * sends a cash-out request through ApiHelper once a Stripe or PayPal payout account is linked;
 * with neither linked, it shows a connect dialog instead. Two fields carry state: userInfoModel
 * (taken from the launching intent, replaced after a profile fetch) and pendingTokens (set from
 * valid input, sent with the cash-out, cleared by onUpdateTokens). Each API call registers a
 * string request code first, and onApiSuccess and onApiFailure match on that code. They then post
 * runnables to the UI thread, checking isActive before each step.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.gson.Gson
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.WebviewType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.model.api.request.CashOutTokenModel
import com.welraro.zaplife.model.api.response.ConnectStripeModel
import com.welraro.zaplife.model.api.response.UserAuthModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import unnamed.StripeConnectedRunnable
import unnamed.FetchProfileErrorRunnable
import unnamed.ProfileFetchedRunnable
import unnamed.TokenInputCallback
import unnamed.CashOutErrorRunnable
import unnamed.CashOutSuccessRunnable
import unnamed.PayPalErrorRunnable
import unnamed.PayPalConnectedRunnable
import kotlin.math.roundToInt

class

CashOutTokenActivity

    : BaseActivity() {
    // Whole number of tokens to cash out. It changes only when the typed amount fits the balance,
    // and it is reset to 0 by onUpdateTokens; while it is 0, the Cash Out button sends nothing.
    private var pendingTokens = 0
    // Drives the balance display and both account checks; while it is null, hasStripeAccount and
    // hasPayPalAccount return false and tokenConversion treats the balance as 0.
    private var userInfoModel: UserInfoModel? = null

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_out_token)
        val rootLayout: ConstraintLayout = findViewById(R.id.clRoot)
        updateRootView(rootLayout)
    }

    // Passes every argument unchanged to BaseActivity, so views are toggled exactly as the base
    // class does.
    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {
        super.enableDisableViews(
            status,
            enableDisableType,
            message,
            swipeRefresh,
            layoutLoadMore,
            progressView
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after the default back handling, so leaving by back always reports a canceled
        // result, the same as the toolbar home button.
        finishCurrentActivityForResultCanceled(true)
    }

    public override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        val toolbar =
            findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        setUpToolbarWithTitle(
            toolbar,
            true,
            getString(R.string.cash_out_tokens)
        )
        // A missing extra yields null through the nullable cast, but an extra of another type
        // would throw ClassCastException.
        userInfoModel =
            intent.getSerializableExtra("userInfoModel") as UserInfoModel?
        SharedPreferencesHelper.getAppContentModel()
        val tvTokenValue = findViewById<TextView>(R.id.tvTokenValue)
        if (tvTokenValue != null) {
            tvTokenValue.text = AppHelper.tokens.toString()
        }
        val tvDollarValue = findViewById<TextView>(R.id.tvDollarValue)
        if (tvDollarValue != null) {
            tvDollarValue.text = AppHelper.tokenPrice.toString()
        }
        val etTokens = findViewById<EditText>(R.id.etTokens)
        // afterTextChanged also fires when this class itself calls setText on etTokens (in
        // tokenConversion and onUpdateTokens), so the callback receives those values too,
        // including an empty string after a reset.
        val tokenInputCallback: (String) -> Unit = TokenInputCallback(this)
        etTokens.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                tokenInputCallback.invoke(editable.toString().trim())
            }
        })
        val ivHelp = findViewById<ImageView>(R.id.ivHelp)
        ivHelp.setOnClickListener(clickListener)
        val ivRefreshToken = findViewById<ImageView>(R.id.ivRefreshToken)
        ivRefreshToken.setOnClickListener(clickListener)
        val btnCashOut = findViewById<Button>(R.id.btnCashOut)
        btnCashOut.setOnClickListener(clickListener)
        // Enables all views before the first balance render, since the connect dialog may open
        // right after.
        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
        updateTokensView()
        // With neither payout account linked, the connect dialog opens as soon as the screen is
        // set up.
        if (!hasStripeAccount() && !hasPayPalAccount()) {  //Checking if Stripe or PayPal account is not connected...
            showConnectDialog()
        }
    }

    // One listener serves the help, refresh and Cash Out views; each click passes
    // AppHelper.shouldProceedClick first and is dropped when it returns false.
    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            val viewId = view.id
            if (viewId == R.id.btnCashOut) {   //Cash Out Button is clicked...
                if (!hasStripeAccount() && !hasPayPalAccount()) {  //Checking if Stripe or PayPal account is not connected...
                    showConnectDialog()
                } else {
                    // With pendingTokens at 0 (no valid amount typed yet, or just reset), the
                    // click does nothing and shows no message.
                    if (pendingTokens > 0) {  //Checking if Stripe or PayPal account is connected. Also, Checking if Tokens input is greater than zero...
                        if (isInternetConnected(true)) {
                            // Views stay disabled while the request is in flight, so the same
                            // amount cannot be submitted twice from this screen.
                            enableDisableViews(false, EnableDisableType.ALL, null, null, null, null)
                            val cashOutTokenModel = CashOutTokenModel(pendingTokens)
                            val apiRequestCode = "CASH_OUT_TOKEN"
                            // Registered before the call so the response can be matched by the
                            // same string in onApiSuccess or onApiFailure.
                            addToApiRequestCodesList(apiRequestCode)
                            ApiHelper.hitApiToCashOutTokens(this@CashOutTokenActivity, apiRequestCode, cashOutTokenModel, this@CashOutTokenActivity)
                        } else {
                            val msg = getString(R.string.no_internet_connection)
                            if (isActive()) {
                                // A missing connection goes through the same CashOutErrorRunnable
                                // as a server failure of the cash-out request.
                                runOnUiThread(CashOutErrorRunnable(this@CashOutTokenActivity, msg))
                            }
                        }
                    }
                }
            } else if (viewId == R.id.ivHelp) {   //Help Icon is clicked...
                val webviewType = WebviewType.CASH_OUT_GUIDE
                val intent = Intent(this@CashOutTokenActivity, WebviewActivity::class.java)
                intent.putExtra("webviewType", webviewType)
                fireIntentForward(intent)
            } else if (viewId == R.id.ivRefreshToken) {  //Refresh Icon is clicked...
                callToHitUpdateTokensApiProcess()
            }
        }
    }

    // Looks the view up on every access instead of caching it.
    private val tvTokensValue: TextView
        get() = findViewById(R.id.tvTokensValue)

    // Copies the balance from userInfoModel into tvTokensValue; with no model, the text is left as
    // it was.
    fun updateTokensView() {
        if (userInfoModel != null) {
            val textView = tvTokensValue
            textView?.text = userInfoModel?.tokens.toString()
        }
    }

    // Home acts like back and finishes with a canceled result. When shouldProceedClick rejects the
    // tap, the event is still consumed by returning true.
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (AppHelper.shouldProceedClick()) {
            return if (menuItem.itemId == android.R.id.home) {
                finishCurrentActivityForResultCanceled(true)
                true
            } else {
                super.onOptionsItemSelected(menuItem)
            }
        }
        return true
    }

    // Accepts the entered amount only if it does not exceed the user's tokens, otherwise restores the previous amount
    fun tokenConversion(tokenCount: Float) {
        // The Long balance is compared as a Float. Example: with a balance of 500, typing 250 sets
        // pendingTokens to 250 and etRate to "2.5"; typing 600 is rejected, etTokens goes back to
        // the last accepted amount, and the insufficient-tokens message appears.
        val availableTokens = userInfoModel?.tokens ?: 0L
        if (tokenCount <= availableTokens) {
            // roundToInt rounds halves up, so an entry of 12.5 stores 13.
            pendingTokens = tokenCount.roundToInt()
            // Uses the unrounded input, so 12.5 gives 0.125 even though 13 is stored in
            // pendingTokens.
            val rate = tokenCount / 100
            val etRate = findViewById<EditText>(R.id.etRate)
            if (etRate != null) {
                etRate.setText(rate.toString())
            }
        } else {
            hideSoftKeyboard()
            val etTokens = findViewById<EditText>(R.id.etTokens)
            if (etTokens != null) {
                // Restoring the previous amount fires the text watcher again with that value.
                // setSelection then puts the cursor back at the end of the text.
                etTokens.setText(pendingTokens.toString())
                etTokens.setSelection(pendingTokens.toString().length)
            }
            showErrorMessageView(getString(R.string.insufficient_tokens), false)
        }
    }

    // Deducts pendingTokens from the local balance before zeroing it; the order matters, since
    // zeroing first would leave the balance unchanged. Example: 500 - 250 = 250. A null balance
    // stays null.
    fun onUpdateTokens() {
        val model = userInfoModel
        if (model != null) {
            val tokens = model.tokens
            model.tokens = if (tokens != null) tokens - pendingTokens else null
        }
        updateTokensView()
        pendingTokens = 0
        val etTokens = findViewById<EditText>(R.id.etTokens)
        if (etTokens != null) {
            etTokens.setText("")
        }
        val etRate = findViewById<EditText>(R.id.etRate)
        if (etRate != null) {
            etRate.setText("")
        }
    }

    fun goToPayPalConnectActivity(paypal: String) {
        val intent = Intent(this, PayPalConnectActivity::class.java)
        intent.putExtra("paypal", paypal)
        // Request code 1121 is handled in onActivityResult, which refetches the profile when this
        // screen returns.
        fireIntentForwardForResult(intent, 1121, true)
    }

    fun goToStripeConnectActivity(stripe: String) {
        val intent = Intent(this, StripeConnectActivity::class.java)
        intent.putExtra("stripe", stripe)
        // Request code 1120 is handled in onActivityResult, which refetches the profile when this
        // screen returns.
        fireIntentForwardForResult(intent, 1120, true)
    }

    // Posts ErrorMessageRunnable, which re-enables all views and shows the message, but only while
    // the activity is still active.
    fun showErrorOnUiThread(msg: String) {
        if (isActive()) {
            runOnUiThread(ErrorMessageRunnable(msg))
        }
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Both codes run the same profile refetch whatever resultCode came back. The fetched
        // profile then replaces userInfoModel in onApiSuccess, so the account checks see any newly
        // linked account.
        when (requestCode) {
            1120 -> {
                if (isInternetConnected(true)) {
                    val requestCode = "FETCH_USER_PROFILE"
                    addToApiRequestCodesList(requestCode)
                    ApiHelper.hitApiToFetchUserProfile(this@CashOutTokenActivity, requestCode, this@CashOutTokenActivity)
                }
            }
            1121 -> {
                if (isInternetConnected(true)) {
                    val requestCode = "FETCH_USER_PROFILE"
                    addToApiRequestCodesList(requestCode)
                    ApiHelper.hitApiToFetchUserProfile(this@CashOutTokenActivity, requestCode, this@CashOutTokenActivity)
                }
            }
        }
    }

    // isActive is checked before posting and again when the runnable runs, because the activity
    // may stop in between. The server's freeTokens value overwrites the local balance.
    override fun onUserTokensUpdated(freeTokens: Long) {
        super.onUserTokensUpdated(freeTokens)
        if (isActive()) {
            runOnUiThread(object : Runnable {
                override fun run() {
                    if (isActive()) {
                        if (userInfoModel != null) {
                            userInfoModel!!.tokens = freeTokens
                        }
                        updateTokensView()
                    }
                }
            })
        }
    }

    // CONNECT_STRIPE disables the views and requests a Stripe connection; CONNECT_PAYPAL only
    // shows a coming-soon message; all other events go to the base class.
    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, data: Any?) {
        when (dialogEventType) {
            DialogEventType.CONNECT_STRIPE -> {
                if (isInternetConnected(true)) {
                    enableDisableViews(false, EnableDisableType.ALL, null, null, null, null)
                    val apiRequestCode = "STRIPE"
                    addToApiRequestCodesList(apiRequestCode)
                    ApiHelper.hitApiToStripeConnect(this@CashOutTokenActivity, apiRequestCode, this@CashOutTokenActivity)
                } else {
                    showErrorOnUiThread(getString(R.string.no_internet_connection))
                }
            }
            DialogEventType.CONNECT_PAYPAL -> {
                showComingSoonMessageView()
            }
            else -> super.onDialogEventListener(dialogEventType, requestCode, data)
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        // Logs the whole response payload as JSON before dispatching on the request code.
        LogHelper.debug(TAG, "onApiSuccess is : ${Gson().toJson(data)}")
        when (requestCode) {

            "FETCH_USER_PROFILE" -> {
                if (isActive()) {
                    val userAuthModel = GsonHelper.convertJsonStringToJavaObject(data, UserAuthModel::class.java)
                    if (userAuthModel != null) {
                        // The profile is stored and assigned to userInfoModel before
                        // ProfileFetchedRunnable is posted, so anything it reads on the UI thread
                        // already sees the new accounts and balance.
                        SharedPreferencesHelper.storeUserInfoModel(userAuthModel.userInfoModel)
                        userInfoModel = userAuthModel.userInfoModel
                        if (isActive()) {
                            runOnUiThread(ProfileFetchedRunnable(this))
                        }
                    } else {
                        val msg = getString(R.string.error_occurred)
                        if (isActive()) {
                            runOnUiThread(FetchProfileErrorRunnable(this, msg))
                        }
                    }
                }
            }

            "CASH_OUT_TOKEN" -> {
                if (isActive()) {
                    // Forwards the server's message unchanged to CashOutSuccessRunnable.
                    runOnUiThread(CashOutSuccessRunnable(this, message))
                }
            }

            "STRIPE" -> {
                if (isActive()) {
                    val connectStripeModel = GsonHelper.convertJsonStringToJavaObject(data, ConnectStripeModel::class.java)
                    if (connectStripeModel != null) {
                        if (isActive()) {
                            runOnUiThread(StripeConnectedRunnable(this, connectStripeModel))
                        }
                    } else {
                        showErrorOnUiThread(getString(R.string.error_occurred))
                    }
                }
            }
            "PAYPAL_CONNECTION" -> {
                if (isActive()) {
                    // PayPal responses are parsed with the same ConnectStripeModel class as Stripe
                    // responses; a null result goes to PayPalErrorRunnable.
                    val connectStripeModel = GsonHelper.convertJsonStringToJavaObject(data, ConnectStripeModel::class.java)
                    if (connectStripeModel != null) {
                        if (isActive()) {
                            runOnUiThread(PayPalConnectedRunnable(this, connectStripeModel))
                        }
                    } else {
                        val msg = getString(R.string.error_occurred)
                        if (isActive()) {
                            runOnUiThread(PayPalErrorRunnable(this, msg))
                        }
                    }
                }
            }

        }
    }

    // Sends each known request code to its own error runnable with the server message; a code that
    // matches none of the branches is only logged.
    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        LogHelper.debug(TAG, "onApiFailure is : $message")
        when (requestCode) {

            "STRIPE" -> {
                if (isActive()) {
                    // Uses ErrorMessageRunnable, which re-enables the views that
                    // onDialogEventListener disabled before the Stripe request.
                    runOnUiThread(ErrorMessageRunnable(message))
                }
            }

            "CASH_OUT_TOKEN" -> {
                if (isActive()) {
                    runOnUiThread(CashOutErrorRunnable(this, message))
                }
            }

            "PAYPAL_CONNECTION" -> {
                if (isActive()) {
                    runOnUiThread(PayPalErrorRunnable(this, message))
                }
            }

            "FETCH_USER_PROFILE" -> {
                if (isActive()) {
                    runOnUiThread(FetchProfileErrorRunnable(this, message))
                }
            }

        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // True only when the profile has a Stripe model whose expressAccId is non-null and non-empty.
    fun hasStripeAccount(): Boolean {
        var hasAccount = false
        if (userInfoModel != null) {
            val stripeModel = userInfoModel!!.stripeModel
            if (stripeModel != null) {
                val accId = stripeModel.expressAccId
                if (accId != null && accId.isNotEmpty()) {
                    hasAccount = true
                }
            }
        }
        return hasAccount
    }

    // Same rule as hasStripeAccount, applied to the PayPal model's expressAccId.
    fun hasPayPalAccount(): Boolean {
        var hasAccount = false
        if (userInfoModel != null) {
            val paypalModel = userInfoModel!!.paypalModel
            if (paypalModel != null) {
                val accId = paypalModel.expressAccId
                if (accId != null && accId.isNotEmpty()) {
                    hasAccount = true
                }
            }
        }
        return hasAccount
    }

    // Called both at startup and on a Cash Out click whenever neither account is linked.
    fun showConnectDialog() {
        DialogHelper.showStripeOrPaypalConnectDialog(this, DialogConst.REQUEST_CODE.STRIPE_OR_PAYPAL_CONNECT, this)
    }

    // An inner class so it can reach the activity's views. It checks isActive again when it runs,
    // then re-enables every view and shows the message.
    private inner class ErrorMessageRunnable(private val msg: String?) : Runnable {
        override fun run() {
            if (isActive()) {
                enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                showErrorMessageView(msg, true)
            }
        }
    }
}
