/*
 * Runs three account journeys under Robolectric against the server reached through Backend:
 * turning push notifications off in settings, changing the password and signing in with the new
 * one, and opening the terms page from home. Each test registers a user with Backend.register and
 * signs in. It then opens each screen by launching the intent the previous activity started, taps
 * views, and waits with waitUntil before asserting. The result is checked on the server's stored
 * data, by a new login, or by the URL the WebView loaded. setUp and tearDown wrap every test with
 * online and closeApp.
 */
package com.welraro.zaplife

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import androidx.appcompat.widget.SwitchCompat
import com.welraro.zaplife.activity.ChangePaswrdActivity
import com.welraro.zaplife.activity.SettingsActivity
import com.welraro.zaplife.activity.StartActivity
import com.welraro.zaplife.activity.WebviewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J42 settings, J43 change password, J44 web pages. */
@RunWith(RobolectricTestRunner::class)
class AccountJobsTest {

    @Before
    fun setUp() = online()

    @After
    fun tearDown() = closeApp()

    /**
     * Depth-first search of the view tree. It returns the view itself when it is a WebView,
     * otherwise the first WebView found among a ViewGroup's children in child order. It returns
     * null when the view is neither a WebView nor a ViewGroup, or no WebView is found below it.
     */
    private fun View.webView(): WebView? = this as? WebView
        ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

    @Test
    fun j42_turnOffPushNotifications() {
        val auth = Backend.register()
        signIn(auth)
        val home = home()
        tap(home.findViewById(R.id.clSettings))
        // SettingsActivity is launched with the intent that home started when clSettings was
        // tapped, so the test drives the same intent the app built.
        val settings = launch(SettingsActivity::class.java, home.waitForStart(SettingsActivity::class.java))
        val switch = settings.findViewById<SwitchCompat>(R.id.switchPushNotification)
        // The switch is only read and tapped once no API request is pending and it is enabled, so
        // its checked state comes from the finished settings request.
        waitUntil { settings.isApiRequestCodesEmpty() && switch.isEnabled }
        assertTrue(switch.isChecked)
        tap(switch)
        waitUntil { settings.shows("Your settings have been saved") }
        // The setting is read back from the server with the same user's token, so the check covers
        // the saved value and not only the success message.
        assertFalse(Backend.data("GET", "/users/settings", token = auth.token())!!.asJsonObject.get("pushNotifications").asBoolean)
    }

    @Test
    fun j43_changePasswordThenSignInAgain() {
        val auth = Backend.register()
        signIn(auth)
        val settings = launch(SettingsActivity::class.java)
        tap(settings.findViewById(R.id.clChangePassword))
        val change = launch(ChangePaswrdActivity::class.java, settings.waitForStart(ChangePaswrdActivity::class.java))
        change.findViewById<EditText>(R.id.etOldPaswrd).setText(Backend.PASSWORD)
        change.findViewById<EditText>(R.id.etNewPaswrd).setText("Other#789")
        change.findViewById<EditText>(R.id.etConfirmPaswrd).setText("Other#789")
        tap(change.findViewById(R.id.btnSubmit))
        // Success is seen first as the app going back to StartActivity, then as the server
        // returning a non-null login for the new password.
        change.waitForStart(StartActivity::class.java)
        assertNotNull(Backend.login(auth.email(), "Other#789"))
    }

    @Test
    fun j44_termsFromTheDrawerLoadTheTermsPage() {
        signIn(Backend.register())
        val home = home()
        tap(home.findViewById(R.id.clTermsConditions))
        val web = launch(WebviewActivity::class.java, home.waitForStart(WebviewActivity::class.java))
        waitUntil { web.window.decorView.webView() != null }
        val url = shadowOf(web.window.decorView.webView()!!).lastLoadedUrl
        // The expected URL is the system property zaplife.api.url followed by /Terms.html.
        assertEquals(System.getProperty("zaplife.api.url") + "/Terms.html", url)
    }
}
