/*
 * Runs the sign-in and session journeys through StartActivity, which shows its screens as
 * fragments in flFragmentContainer. It hands off to HomeActivity, SignUpActivity or
 * ResetPaswrdActivity by starting them. The tests follow that chain by waiting for each started
 * intent and launching it themselves. They judge the outcome from the fragment shown, the intent's
 * extras, what SharedPreferencesHelper stored and what Backend reports. signInScreen opens
 * StartActivity with a fragmentName extra and returns once the SignInFragment is in place.
 */
package com.welraro.zaplife

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import com.welraro.zaplife.activity.HomeActivity
import com.welraro.zaplife.activity.ResetPaswrdActivity
import com.welraro.zaplife.activity.SettingsActivity
import com.welraro.zaplife.activity.SignUpActivity
import com.welraro.zaplife.activity.StartActivity
import com.welraro.zaplife.fragment.ForgotPaswrdFragment
import com.welraro.zaplife.fragment.SignInFragment
import com.welraro.zaplife.fragment.VerifyOtpFragment
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.model.notification.NotificationModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J1-J7, J30, J31: start, sign in, sign up, password reset, logout, forced logout, push tap and link open. */
@RunWith(RobolectricTestRunner::class)
class SessionJobsTest {

    @Before
    fun setUp() = online()

    @After
    fun tearDown() = closeApp()

    private fun start(intent: Intent? = null): StartActivity =
        launch(StartActivity::class.java, intent)

    /**
     * Gives the fragment now in the container, or null before one has been added.
     */
    private fun StartActivity.fragment() = supportFragmentManager.findFragmentById(R.id.flFragmentContainer)

    private fun signInScreen(): StartActivity {
        // The fragmentName extra is the simple class name of the fragment StartActivity should
        // show.
        val activity = start(Intent().putExtra("fragmentName", SignInFragment::class.java.simpleName))
        waitUntil { activity.fragment() is SignInFragment }
        return activity
    }

    @Test
    fun j1_newUserSeesSplashThenSignIn() {
        val activity = start()
        waitUntil { activity.fragment() is SignInFragment }
        // With no one signed in, the splash leads to SignInFragment and no activity is started.
        assertNull(activity.started())
    }

    @Test
    fun j1_signedInUserGoesFromSplashToHome() {
        signIn(Backend.register())
        // With a stored session, the splash goes on to HomeActivity.
        start().waitForStart(HomeActivity::class.java)
    }

    @Test
    @Config(shadows = [PlayStoreShadow::class])
    fun j7_onlyAnOfferedUpdateIsTakenUp() {
        // The fake is set before StartActivity runs because PlayStoreShadow's create hands out
        // whatever playStore holds. A new fake starts with no update offered.
        PlayStoreShadow.playStore = FakeAppUpdateManager(RuntimeEnvironment.getApplication())
        start()
        settle(500)
        assertFalse(PlayStoreShadow.playStore.isImmediateFlowVisible)
        // Offers version code 2. A second StartActivity should then open the immediate update flow
        // and keep the update info it received.
        PlayStoreShadow.playStore.setUpdateAvailable(2)
        val activity = start()
        waitUntil { PlayStoreShadow.playStore.isImmediateFlowVisible }
        assertEquals(2, activity.appUpdateInfo!!.availableVersionCode())
    }

    @Test
    fun j2_signInWithEmailAndPassword() {
        val auth = Backend.register()
        val activity = signInScreen()
        activity.findViewById<EditText>(R.id.etEmail).setText(auth.email())
        activity.findViewById<EditText>(R.id.etPaswrd).setText(Backend.PASSWORD)
        // Remember me is checked, so the email should be stored; the last assertion checks for it.
        activity.findViewById<CheckBox>(R.id.cbRememberMe).isChecked = true
        tap(activity.findViewById(R.id.btnSignIn))
        activity.waitForStart(HomeActivity::class.java)
        assertEquals(auth.userId(), SharedPreferencesHelper.getUserId())
        assertTrue(SharedPreferencesHelper.getAuthtoken().isNotBlank())
        assertEquals(auth.email(), SharedPreferencesHelper.getRememberMeModel()!!.email)
    }

    @Test
    fun j2_wrongPasswordShowsTheServerErrorOnTheField() {
        val auth = Backend.register()
        val activity = signInScreen()
        activity.findViewById<EditText>(R.id.etEmail).setText(auth.email())
        // "Wrong#999" is not Backend.PASSWORD. The server's message should land as the password
        // field's error, and no auth token should be stored.
        activity.findViewById<EditText>(R.id.etPaswrd).setText("Wrong#999")
        tap(activity.findViewById(R.id.btnSignIn))
        waitUntil { activity.findViewById<EditText>(R.id.etPaswrd).error != null }
        assertEquals("The password is wrong", activity.findViewById<EditText>(R.id.etPaswrd).error.toString())
        assertFalse(SharedPreferencesHelper.getAuthtoken().isNotBlank())
    }

    @Test
    fun j3_signUpWithAPhotoFromSignIn() {
        val signIn = signInScreen()
        tap(signIn.findViewById(R.id.tvSignUp))
        val signUp = launch(SignUpActivity::class.java, signIn.waitForStart(SignUpActivity::class.java))
        takePhoto(signUp, signUp.findViewById(R.id.clProfileImage))
        // The progress bar going away marks the photo upload as finished, so the form is submitted
        // only after the upload.
        waitUntil { signUp.findViewById<View>(R.id.pbProfileImage).visibility == View.GONE }
        val email = Backend.newEmail()
        signUp.findViewById<EditText>(R.id.etUserName).setText("New Person")
        signUp.findViewById<EditText>(R.id.etEmail).setText(email)
        signUp.findViewById<EditText>(R.id.etPaswrd).setText(Backend.PASSWORD)
        signUp.findViewById<CheckBox>(R.id.cbTermsAndConditions).isChecked = true
        tap(signUp.findViewById(R.id.btnSubmit))
        signUp.waitForStart(HomeActivity::class.java)
        // The server's user record must carry an image that is not JSON null.
        assertNotNull(Backend.login(email)!!.getAsJsonObject("user").get("image")?.takeIf { !it.isJsonNull })
        assertTrue(SharedPreferencesHelper.getAuthtoken().isNotBlank())
    }

    @Test
    fun j4_forgotPasswordOtpAndReset() {
        val auth = Backend.register()
        val activity = signInScreen()
        tap(activity.findViewById(R.id.tvForgotPaswrd))
        waitUntil { activity.fragment() is ForgotPaswrdFragment }
        activity.findViewById<EditText>(R.id.etEmail).setText(auth.email())
        tap(activity.findViewById(R.id.btnSubmit))
        // Also waits for the OTP fragment's view, because its fields are looked up next.
        waitUntil { activity.fragment() is VerifyOtpFragment && activity.fragment()!!.view != null }
        activity.findViewById<EditText>(R.id.etCompleteCode).setText(Backend.otpFor(auth.email()))
        // btnSubmit is looked up inside the OTP fragment's view, not the whole activity, because
        // the forgot-password screen used the same id.
        tap(activity.fragment()!!.requireView().findViewById(R.id.btnSubmit))
        val intent = activity.waitForStart(ResetPaswrdActivity::class.java)
        val reset = launch(ResetPaswrdActivity::class.java, intent)
        reset.findViewById<EditText>(R.id.etPaswrd).setText("Newer#456")
        reset.findViewById<EditText>(R.id.etConfirmPaswrd).setText("Newer#456")
        tap(reset.findViewById(R.id.btnDone))
        reset.waitForStart(HomeActivity::class.java)
        assertNotNull(Backend.login(auth.email(), "Newer#456"))
        // The new password logs in, while login with the email alone now gives null.
        assertNull(Backend.login(auth.email()))
    }

    @Test
    fun j5_logoutFromTheDrawer() {
        val auth = Backend.register()
        signIn(auth)
        val home = home()
        tap(home.findViewById(R.id.clLogout))
        // Confirms the logout dialog. The app should then return to the sign-in fragment, drop its
        // token, and leave the old token unable to read the profile.
        tapInDialog(R.id.btnPositive)
        val intent = home.waitForStart(StartActivity::class.java)
        assertEquals(SignInFragment::class.java.simpleName, intent.getStringExtra("fragmentName"))
        assertFalse(SharedPreferencesHelper.getAuthtoken().isNotBlank())
        assertNull(Backend.data("GET", "/users/profile", token = auth.token()))
    }

    @Test
    fun j6_expiredSessionForcesLogout() {
        val auth = Backend.register()
        signIn(auth)
        // Logs the session out on the backend behind the app, so the settings screen meets an
        // expired session.
        Backend.data("POST", "/auth/logout", token = auth.token())
        val settings = launch(SettingsActivity::class.java)
        waitUntil { settings.shows("session has expired") }
        tapInDialog(R.id.btnPositive)
        val intent = settings.waitForStart(StartActivity::class.java)
        assertEquals(SignInFragment::class.java.simpleName, intent.getStringExtra("fragmentName"))
        assertFalse(SharedPreferencesHelper.getUserId().isNotBlank())
    }

    @Test
    fun j30_tappedPushOpensHomeWithItsTarget() {
        signIn(Backend.register())
        // A push-style intent with type, moduleId and _id extras. HomeActivity should receive them
        // as a NotificationModel whose shouldShowDialog is false.
        val push = Intent().putExtra("type", "FOLLOWED").putExtra("moduleId", "m1").putExtra("_id", "n1")
        val home = start(push).waitForStart(HomeActivity::class.java)
        val model = home.getSerializableExtra("notificationModel") as NotificationModel
        assertEquals("m1", model.moduleId)
        assertFalse(model.shouldShowDialog)
    }

    @Test
    fun j31_openedLinkCarriesTheEventIntoHome() {
        signIn(Backend.register())
        // A view link whose query carries type and moduleId. Its moduleId, e42, should reach
        // HomeActivity in the NotificationModel.
        val link = Uri.parse("https://app.example/?type=EVENT_SHARED&moduleId=e42")
        val home = start(Intent(Intent.ACTION_VIEW, link)).waitForStart(HomeActivity::class.java)
        assertEquals("e42", (home.getSerializableExtra("notificationModel") as NotificationModel).moduleId)
    }
}
