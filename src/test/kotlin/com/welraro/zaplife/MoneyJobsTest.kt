/*
 * Tests buying, refreshing and cashing out tokens, and reads the results both from the backend
 * through tokensHeld and from the balance stored by SharedPreferencesHelper. payoutUser registers
 * a user, asks the backend for a payout connect link and fetches it, then signs in with the
 * profile read afterwards. cashOut opens the cash-out screen with the user info stored at that
 * moment, so it has to be called after signing in. From the assertions, a new user holds 500
 * tokens.
 */
package com.welraro.zaplife

import android.content.Intent
import android.widget.EditText
import com.google.gson.JsonObject
import com.stripe.android.model.Token
import com.welraro.zaplife.activity.BuyTokenActivity
import com.welraro.zaplife.activity.CashOutTokenActivity
import com.welraro.zaplife.activity.PaymentActivity
import com.welraro.zaplife.activity.StripeConnectActivity
import com.welraro.zaplife.helper.SharedPreferencesHelper
import java.util.Date
import java.util.UUID
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J34 buy tokens, J35 refresh the balance, J36 cash out and connecting a payout account; the cash-out limits. */
@RunWith(RobolectricTestRunner::class)
class MoneyJobsTest {

    @Before
    fun setUp() = online()

    @After
    fun tearDown() = closeApp()

    /** A user whose Stripe payout account is connected, signed in with the profile that says so. */
    private fun payoutUser(): JsonObject {
        val auth = Backend.register()
        val link = Backend.data("POST", "/users/stripe/connect", token = auth.token())!!.asJsonObject.get("link").asString
        // The link is requested and its response closed unread, and the profile is fetched only
        // after that.
        OkHttpClient().newCall(Request.Builder().url(link).build()).execute().close()
        val profile = Backend.data("GET", "/users/profile", token = auth.token())!!.asJsonObject
        signIn(profile)
        return profile
    }

    /**
     * Takes the user info from SharedPreferencesHelper when it is called, so it reflects the most
     * recent sign-in.
     */
    private fun cashOut() = launch(CashOutTokenActivity::class.java,
        Intent().putExtra("userInfoModel", SharedPreferencesHelper.getUserInfoModel()))

    @Test
    fun j34_buyTokensWithACard() {
        val auth = Backend.register()
        signIn(auth)
        val buy = launch(BuyTokenActivity::class.java)
        waitUntil { buy.findViewById<android.view.View?>(R.id.btnBuy) != null }
        tap(buy.findViewById(R.id.btnBuy))
        // The buy screen starts PaymentActivity, and the test launches it from the recorded
        // intent.
        val payment = launch(PaymentActivity::class.java, buy.waitForStart(PaymentActivity::class.java))
        // Stripe's API can't be had: the test hands the app's StripeListener the card token Stripe would give.
        val card = { Token("tok_" + UUID.randomUUID().toString().take(12), "card", false, Date(), false) }
        // This first random token has not been marked paid, so the test expects the charge to fail
        // and the screen to say so.
        payment.onStripeSuccess("CREATE_TOKEN", card())
        waitUntil { payment.shows("The card could not be charged") }
        // also() marks the new token's id as paid before the token reaches the app, so this second
        // charge should go through.
        payment.onStripeSuccess("CREATE_TOKEN", card().also { Backend.markPaid(it.id) })
        // The backend is checked for 600 first, then the balance the app stored.
        waitUntil { tokensHeld(auth) == 600L }
        waitUntil { SharedPreferencesHelper.getUserTokens() == 600L }
    }

    @Test
    fun j35_refreshShowsTheServersBalance() {
        val auth = payoutUser()
        // Redeems 150 directly on the backend, so the app's balance is out of date. With the
        // starting 500 this leaves 350, which the refresh must bring into the app and onto the
        // screen.
        Backend.data("POST", "/users/redeem/tokens", mapOf("tokens" to 150), auth.token())
        val screen = cashOut()
        tap(screen.findViewById(R.id.ivRefreshToken))
        waitUntil { SharedPreferencesHelper.getUserTokens() == 350L }
        waitUntil { screen.shows("You have 350 tokens") }
    }

    @Test
    fun j36_cashOutTokens() {
        val auth = payoutUser()
        val screen = cashOut()
        screen.findViewById<EditText>(R.id.etTokens).setText("200")
        tap(screen.findViewById(R.id.btnCashOut))
        waitUntil { screen.shows("Your cash out of 200 tokens") }
        // 500 - 200 leaves 300 on the backend.
        assertEquals(300L, tokensHeld(auth))
    }

    @Test
    fun j36_connectStripeWhenNoPayoutAccount() {
        // A newly registered user has no payout account, so the cash-out screen offers to connect
        // one in a dialog.
        signIn(Backend.register())
        val screen = cashOut()
        tapInDialog(R.id.clConnectWithStripe)
        val intent = screen.waitForStart(StripeConnectActivity::class.java)
        // The started StripeConnectActivity carries the onboarding address in its stripe extra.
        assertTrue(intent.getStringExtra("stripe")!!.contains("/stripe/connect/onboard"))
    }

    @Test
    fun cashOutRefusesMoreThanTheBalance() {
        val auth = payoutUser()
        val screen = cashOut()
        val field = screen.findViewById<EditText>(R.id.etTokens)
        // 900 is more than the 500 held. The screen should show insufficient_tokens and reset the
        // field to "0".
        field.setText("900")
        waitUntil { screen.shows(screen.getString(R.string.insufficient_tokens)) }
        assertEquals("0", field.text.toString())
        tap(screen.findViewById(R.id.btnCashOut))
        // Tapping cash out with the field at 0 sends no request, and the backend balance stays at
        // 500.
        assertTrue(screen.isApiRequestCodesEmpty())
        assertEquals(500L, tokensHeld(auth))
    }
}
