/*
 * Shows a booking screen for one event passed in the launching intent, comparing the user's stored
 * token balance with the event's cost and showing what would remain. The fields currentTokens and
 * requiredTokens are set in onPostCreate and feed every balance view. currentTokens is refreshed
 * when the buy-token screen returns OK, or when a token update callback arrives. The RSVP button
 * checks the balance locally, then sends a "JOIN_EVENT" API request. Its success handler stores
 * the returned tokens and finishes with the updated event as an OK result, while a failure
 * re-enables the views and shows an error.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.enums.AdmissionType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.UpdatedTokensWithDataModel

class BookEventActivity : BaseActivity() {
    private var eventModel: EventModel? = null
    /**
     * Balance shown on screen, read from SharedPreferencesHelper.userTokens rather than from the
     * intent.
     */
    private var currentTokens: Long = 0
    /**
     * Stays 0 for FREE events, for events with null tokens, or when no event was passed; otherwise
     * it is the event's token count.
     */
    private var requiredTokens: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_book_event)
        updateRootView(findViewById<ConstraintLayout>(R.id.clRoot))
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        setUpToolbarWithTitle(findViewById<Toolbar>(R.id.toolbar), true, null)

        // If the extra is missing, eventModel stays null and requiredTokens stays 0, so the event
        // views below are left unfilled.
        eventModel = intent.getSerializableExtra("eventModel") as EventModel?
        currentTokens = SharedPreferencesHelper.userTokens
        eventModel?.let { event ->
            requiredTokens =
                if (event.admissionType == AdmissionType.FREE || event.tokens == null) 0L else event.tokens!!
        }

        findViewById<View>(R.id.llRecharge).setOnClickListener(clickListener)
        findViewById<View>(R.id.ivRefreshToken).setOnClickListener(clickListener)
        findViewById<View>(R.id.btnRsvp).setOnClickListener(clickListener)
        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
        updateCurrentTokensView()

        eventModel?.let { model ->
            // Load image
            val completeThumbnailUrl = MediaHelper.getCompleteMediaUrl(model.thumbnail)
            val completeImageUrl = MediaHelper.getCompleteMediaUrl(model.image)
            MediaHelper.loadImage(
                this,
                findViewById(R.id.ivProfileImage),
                completeThumbnailUrl,
                completeImageUrl,
                ImageType.USER
            )

            // Event title
            val title = model.title
            findViewById<TextView>(R.id.tvName).text = title

            // Payment Amount
            findViewById<TextView>(R.id.tvPayTokensValue).text = when (eventModel?.admissionType) {
                AdmissionType.FREE -> getString(R.string.free)
                AdmissionType.PAID -> AppHelper.formatTokens(this, requiredTokens)
                else -> getString(R.string.n_a)
            }

            updateBalancedTokensView()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 1118 is the request code used in goToBuyTokenActivity; the new balance is re-read from
        // preferences, not from the returned intent.
        if (requestCode == 1118 && resultCode == RESULT_OK) {
            // Refresh data after token purchase
            currentTokens = SharedPreferencesHelper.userTokens
            updateCurrentTokensView()
            updateBalancedTokensView()
        }
    }

    private fun updateCurrentTokensView() {
        // tvToken gets the raw number, while tvCurrentTokensValue gets the AppHelper-formatted
        // one.
        val tokensText = currentTokens.toString()
        findViewById<TextView>(R.id.tvToken).text = tokensText

        findViewById<TextView>(R.id.tvCurrentTokensValue).text =
            AppHelper.formatTokens(this, currentTokens)
    }

    private fun updateBalancedTokensView() {
        // Can go negative: 30 current and 50 required gives -20, which is formatted as it is.
        val balanced = currentTokens - requiredTokens

        findViewById<TextView>(R.id.tvBalancedTokensValue).text =
            AppHelper.formatTokens(this, balanced)
    }

    private val clickListener = View.OnClickListener { view ->
        if (!AppHelper.shouldProceedClick()) return@OnClickListener

        // Clicks on any other view fall through with no action.
        when (view.getId()) {
            R.id.llRecharge -> {
                clickedRecharge()
            }

            R.id.ivRefreshToken -> {
                clickedToRefreshTokens()
            }

            R.id.btnRsvp -> {
                clickedRsvp()
            }
        }
    }

    private fun clickedRecharge() {
        goToBuyTokenActivity()
    }

    private fun clickedToRefreshTokens() {
        callToHitUpdateTokensApiProcess()
    }

    private fun clickedRsvp() {
        LogHelper.debug(TAG, "clickedRsvp")

        // Equal balances pass, so 50 current against 50 required proceeds to the request.
        val hasEnoughTokens = currentTokens >= requiredTokens
        if (!hasEnoughTokens) {
            showErrorMessageView(getString(R.string.not_enough_tokens), false)
            return
        }
        if (!isInternetConnected(true)) return

        // Views stay disabled until a "JOIN_EVENT" result reaches onApiFailure or onApiSuccess,
        // which re-enable them.
        enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
        addToApiRequestCodesList("JOIN_EVENT")
        // Needs an event to have been passed in, since eventModel is dereferenced with !!.
        ApiHelper.hitApiToJoinEvent(
            this,
            "JOIN_EVENT",
            eventModel!!.id,
            this
        )
    }

    private fun goNext(model: EventModel?) {
        val intent = Intent()
        // The result carries the event from the join response, not the one this screen was opened
        // with.
        intent.putExtra("eventModel", model)
        finishCurrentActivityForResultOk(intent, true)
    }

    internal fun goToBuyTokenActivity() {
        val intent = Intent(this@BookEventActivity, BuyTokenActivity::class.java)
        fireIntentForwardForResult(intent, 1118, true)
    }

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

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "JOIN_EVENT" -> {
                if (!isActive()) return
                // Views are updated through runOnUiThread so they run on the UI thread, whatever
                // thread the callback arrives on.
                runOnUiThread {
                    enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                    showErrorMessageView(message, false)
                }
            }

            else -> {
            }
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "JOIN_EVENT" -> {
                val model = GsonHelper.convertJsonStringToJavaObject(
                    data, UpdatedTokensWithDataModel::class.java
                )
                // A response that fails to parse, or has no eventModel, is handled like a failure
                // but with a generic error message.
                if (model == null || model.eventModel == null) {
                    val defaultMessage = getString(R.string.error_occurred)
                    if (!isActive()) return
                    runOnUiThread {
                        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                        showErrorMessageView(defaultMessage, false)
                    }
                    return
                }

                // The new balance is stored before the isActive check, so it is saved even when
                // the screen is no longer active.
                SharedPreferencesHelper.storeUserTokens(model.tokens)

                if (!isActive()) return
                runOnUiThread {
                    // The API message is passed along when re-enabling, unlike the error paths,
                    // which pass null.
                    enableDisableViews(true, EnableDisableType.ALL, message, null, null, null)
                    goNext(model.eventModel)
                }
            }

            else -> {
            }
        }
    }

    override fun onUserTokensUpdated(tokens: Long) {
        super.onUserTokensUpdated(tokens)
        if (!isActive()) return
        runOnUiThread(object : Runnable {
            override fun run() {
                // Checked again because the activity may stop being active between posting the
                // runnable and running it.
                if (!isActive()) return
                currentTokens = tokens
                updateCurrentTokensView()
                updateBalancedTokensView()
            }
        })
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The activity finishes with a canceled result, so a caller only sees OK after a
        // successful join.
        finishCurrentActivityForResultCanceled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (!AppHelper.shouldProceedClick()) return true
        // The Up button ends the screen the same way Back does, with a canceled result.
        if (item.getItemId() == android.R.id.home) { // Respond to the action bar's Up/Home button
            finishCurrentActivityForResultCanceled(true)
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
