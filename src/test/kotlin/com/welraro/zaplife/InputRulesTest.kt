/*
 * Checks that the app's forms mark bad or empty input on their fields and then stop. Each test
 * launches one screen, types into its EditTexts, taps the submit button and compares each field's
 * error with the app's own string resource. It then checks that the flow went no further: no next
 * activity was started, no API request code is pending, or no dialog is showing. The three private
 * extensions shorten the lookups of a field, its error text and a resource string. JUnit calls
 * online() before each test and closeApp() after it.
 */
package com.welraro.zaplife

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import com.welraro.zaplife.activity.ChangePaswrdActivity
import com.welraro.zaplife.activity.CreateOrUpdateEventActivity
import com.welraro.zaplife.activity.PaymentActivity
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.model.api.response.TokenPackageModel
import org.robolectric.shadows.ShadowDialog
import com.welraro.zaplife.activity.ResetPaswrdActivity
import com.welraro.zaplife.activity.SignUpActivity
import com.welraro.zaplife.activity.StartActivity
import com.welraro.zaplife.fragment.SignInFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The input checks of sign-up, sign-in, password reset, change password, a new event and a payment card: each refuses bad input before any request. */
@RunWith(RobolectricTestRunner::class)
class InputRulesTest {

    /**
     * JUnit runs this before each test, so every test here starts from the state online() sets up.
     */
    @Before
    fun setUp() = online()

    @After
    fun tearDown() = closeApp()

    private fun Activity.field(id: Int) = findViewById<EditText>(id)

    /**
     * Gives the field's error as a String, or null when no error is set. This lets the assertions
     * compare it directly with getString of the expected resource.
     */
    private fun Activity.error(id: Int) = field(id).error?.toString()

    private fun Activity.text(id: Int) = getString(id)

    private fun signUp() = launch(SignUpActivity::class.java)

    @Test
    fun signUpMarksEveryEmptyFieldAndAsksForTheTerms() {
        val a = signUp()
        tap(a.findViewById(R.id.btnSubmit))
        assertEquals(a.text(R.string.required), a.error(R.id.etUserName))
        assertEquals(a.text(R.string.required), a.error(R.id.etEmail))
        assertEquals(a.text(R.string.required), a.error(R.id.etPaswrd))
        // The terms message is not set as a field error, so the test waits for it to appear on
        // screen instead of asserting it at once.
        waitUntil { a.shows(a.text(R.string.please_agree_with_terms_and_conditions)) }
        // started() being null shows that the empty form opened no other activity.
        assertNull(a.started())
    }

    @Test
    fun signUpRefusesShortNameBadEmailAndWeakPassword() {
        val a = signUp()
        // Each value breaks one rule: a two-character name, a string with no @ sign, and a
        // password whose letters are all lower case. Each field is expected to get its own error
        // from the same tap.
        a.field(R.id.etUserName).setText("ab")
        a.field(R.id.etEmail).setText("not-an-email")
        a.field(R.id.etPaswrd).setText("alllowercase1!")
        tap(a.findViewById(R.id.btnSubmit))
        assertEquals(a.text(R.string.username_is_too_short), a.error(R.id.etUserName))
        assertEquals(a.text(R.string.invalid_format), a.error(R.id.etEmail))
        assertEquals(a.text(R.string.password_invalid), a.error(R.id.etPaswrd))
    }

    @Test
    fun signInRefusesEmptyPasswordAndBadEmail() {
        // The sign-in form is a fragment inside StartActivity, chosen by the fragmentName extra.
        // The test waits for its email field to exist before typing.
        val a = launch(StartActivity::class.java,
            Intent().putExtra("fragmentName", SignInFragment::class.java.simpleName))
        waitUntil { a.findViewById<EditText?>(R.id.etEmail) != null }
        // "someone@" has nothing after the @, and the password is left empty, so the two fields
        // should show invalid_format and required.
        a.field(R.id.etEmail).setText("someone@")
        tap(a.findViewById(R.id.btnSignIn))
        assertEquals(a.text(R.string.invalid_format), a.error(R.id.etEmail))
        assertEquals(a.text(R.string.required), a.error(R.id.etPaswrd))
        assertNull(a.started())
    }

    @Test
    fun resetRefusesWeakPasswordAndMismatchedConfirmation() {
        val a = launch(ResetPaswrdActivity::class.java, Intent().putExtra("token", "t"))
        // "short" fails the password rule and "other" differs from it, so one tap should put
        // errors on both fields.
        a.field(R.id.etPaswrd).setText("short")
        a.field(R.id.etConfirmPaswrd).setText("other")
        tap(a.findViewById(R.id.btnDone))
        assertEquals(a.text(R.string.password_invalid), a.error(R.id.etPaswrd))
        assertEquals(a.text(R.string.password_new_confirm_not_match), a.error(R.id.etConfirmPaswrd))
        assertNull(a.started())
    }

    @Test
    fun changePasswordRefusesTheOldPasswordAsTheNewOne() {
        // A registered, signed-in user whose known password, Backend.PASSWORD, is typed as both
        // the old and the new password.
        signIn(Backend.register())
        val a = launch(ChangePaswrdActivity::class.java)
        a.field(R.id.etOldPaswrd).setText(Backend.PASSWORD)
        a.field(R.id.etNewPaswrd).setText(Backend.PASSWORD)
        tap(a.findViewById(R.id.btnSubmit))
        assertEquals(a.text(R.string.password_old_new_match), a.error(R.id.etNewPaswrd))
        // The empty confirmation gets required alongside the match error, and
        // isApiRequestCodesEmpty shows that no request went out.
        assertEquals(a.text(R.string.required), a.error(R.id.etConfirmPaswrd))
        assertTrue(a.isApiRequestCodesEmpty())
    }

    @Test
    fun createEventRefusesAnUntitledEventStartingInThePast() {
        signIn(Backend.register())
        loadAppContent()
        val a = launch(CreateOrUpdateEventActivity::class.java)
        waitUntil { a.findViewById<EditText?>(R.id.etEventTitle) != null }
        // Tapping Next on an empty form should mark the title as required and show a message that
        // the meeting cannot start in the past.
        tap(a.findViewById(R.id.btnNext))
        assertEquals(a.text(R.string.required), a.error(R.id.etEventTitle))
        waitUntil { a.shows(a.text(R.string.cannot_start_meeting_in_past)) }
        assertTrue(a.isApiRequestCodesEmpty())
    }

    @Test
    fun paymentRefusesABadCardBeforeAskingStripe() {
        val auth = Backend.register()
        signIn(auth)
        // Reads the first package from the backend's /packages list and turns it into the
        // TokenPackageModel that the payment screen receives in its tokenPackageModel extra.
        val pack = GsonHelper.convertJsonStringToJavaObject(Backend.data("GET", "/packages", token = auth.token())!!.asJsonObject
            .getAsJsonArray("data")[0].toString(), TokenPackageModel::class.java)
        val a = launch(PaymentActivity::class.java, Intent().putExtra("tokenPackageModel", pack))
        // The test expects this card number, the month 13 in "13/20" and the two-digit CVV each to
        // be refused as invalid_format. The name on the card is left empty, so it should get
        // required.
        a.field(R.id.etCardNumber).setText("4242424242424241")
        a.field(R.id.etExpiryDate).setText("13/20")
        a.field(R.id.etCvvCode).setText("12")
        tap(a.findViewById(R.id.btnPay))
        assertEquals(a.text(R.string.required), a.error(R.id.etNameOnCard))
        assertEquals(a.text(R.string.invalid_format), a.error(R.id.etCardNumber))
        assertEquals(a.text(R.string.invalid_format), a.error(R.id.etExpiryDate))
        assertEquals(a.text(R.string.invalid_format), a.error(R.id.etCvvCode))
        // If the latest dialog is missing or not showing, the app did not go on to a payment step
        // after validation failed.
        assertNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing })
    }
}
