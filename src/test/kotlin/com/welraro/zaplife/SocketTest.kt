/*
 * Checks how the app handles socket events, with SettingsActivity as the screen in front. One test
 * uses the real socket and the REST backend: a gift from another user must update the stored token
 * balance and show the gift animation. The other tests call SocketHelper.EventHandler listeners
 * directly with hand-written JSON, which needs no connection. They then check the screen's text,
 * the stored tokens or the latest dialog.
 */
package com.welraro.zaplife

import android.content.Intent
import com.welraro.zaplife.activity.SettingsActivity
import com.welraro.zaplife.dialog.ImageAnimationDialog
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.helper.SocketHelper
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** J9 and the receiving side of J32 over the real socket, then SocketHelper's dispatch of single events. */
@RunWith(RobolectricTestRunner::class)
class SocketTest {

    @Before
    fun setUp() = online()

    @After
    fun tearDown() = closeApp()

    /**
     * Any screen will do; it gives the event handlers an activity to show text and dialogs over.
     */
    private fun screen() = launch(SettingsActivity::class.java)

    @Test
    fun j9_j32_giftFromAnotherUserUpdatesTokensAndAnimates() {
        val me = Backend.register()
        signIn(me)
        val screen = screen()
        SocketHelper.connectToSocket()
        waitUntil { SocketHelper.isConnected() }
        val sender = Backend.register("Sender")
        // The server links the socket to the user once the app's auth subscription lands.
        waitUntil {
            Backend.data("POST", "/gifts/send", mapOf("receiver" to me.userId(), "giftId" to "gift-rose"), sender.token())
            // Each retry sends another gift, so the balance can end up above what one gift gives;
            // the loop stops at the first stored update above the starting 500.
            SharedPreferencesHelper.getUserTokens() > 500
        }
        val held = { Backend.data("GET", "/users/tokens", token = me.token())!!.asJsonObject.get("tokens").asLong }
        // Updates for later gifts may still be arriving, so the stored balance is compared with
        // the server's until the two agree.
        waitUntil { SharedPreferencesHelper.getUserTokens() == held() }
        waitUntil { ShadowDialog.getLatestDialog() is ImageAnimationDialog }
        assertTrue(screen.isApiRequestCodesEmpty())
    }

    @Test
    fun appErrorAndAppMessageShowTheirText() {
        signIn(Backend.register())
        val screen = screen()
        // The payload also carries a flag, but only its message text is checked on screen.
        SocketHelper.EventHandler.appError.call(JSONObject("""{"flag":"EVENT_OFFLINE","message":"Event went offline"}"""))
        waitUntil { screen.shows("Event went offline") }
        SocketHelper.EventHandler.appMessage.call(JSONObject("""{"message":"Hello from the server"}"""))
        waitUntil { screen.shows("Hello from the server") }
    }

    @Test
    fun tokensUpdatedWithoutTokensStoresZero() {
        signIn(Backend.register())
        screen()
        SharedPreferencesHelper.storeUserTokens(777)
        // An update without a tokens value overwrites the stored 777 with 0 instead of keeping it.
        SocketHelper.EventHandler.coinsUpdated.call(JSONObject("{}"))
        assertEquals(0L, SharedPreferencesHelper.getUserTokens())
    }

    @Test
    fun noGiftAnimationForAGiftToAnotherUser() {
        signIn(Backend.register())
        screen()
        SocketHelper.EventHandler.giftReceive.call(JSONObject("""{"_id":"g1","type":"GIFT","name":"Rose","tokens":10,"receiver":{"_id":"someone-else"},""" +
            """"sender":{"_id":"x","name":"Ann"},"image":"gifts/rose.gif","imagePreview":"gifts/rose.png"}"""))
        // Gives the handler time to post any dialog; since the receiver id is not the signed-in
        // user's, no animation dialog may appear.
        settle(500)
        assertFalse(ShadowDialog.getLatestDialog() is ImageAnimationDialog)
    }
}
