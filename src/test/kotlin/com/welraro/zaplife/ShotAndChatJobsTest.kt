/*
 * Drives the gift, shoot-your-shot, connection and chat screens under Robolectric against the REST
 * backend in Backend, checking both what the UI shows and what the server then holds. Each test
 * registers fresh users, signs one in through signIn, then opens screens either with launch or
 * from the intent an activity just started (waitForStart). setUp empties the preferences before
 * every test and tearDown closes the socket and the built activities, so no test depends on
 * another's state. Tests that need pushed events call connectSocket after a screen is open, so the
 * dialogs those events raise have an activity to appear over.
 */
package com.welraro.zaplife

import android.content.Intent
import android.widget.TextView
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.welraro.zaplife.activity.ConnectionActivity
import com.welraro.zaplife.activity.ConversationActivity
import com.welraro.zaplife.activity.HomeSecondActivity
import com.welraro.zaplife.activity.MessageActivity
import com.welraro.zaplife.activity.ShootYourShotListActivity
import com.welraro.zaplife.activity.ShootYourShotLiveActivity
import com.welraro.zaplife.activity.ShootYourShotResponseActivity
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.fragment.OtherProfileFragment
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.SocketHelper
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.api.response.ShootYourShotModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** J28 messages, J32 send a gift, J37-J41 shoot your shot and connections; the token check before a gift. */
@RunWith(RobolectricTestRunner::class)
class ShotAndChatJobsTest {

    @Before
    fun setUp() = online()

    @After
    fun tearDown() = closeApp()

    /**
     * Opens the other user's profile in HomeSecondActivity and returns only once the profile
     * fragment shows its message button, which is taken as the sign that the profile has loaded;
     * callers tap profile controls straight after.
     */
    private fun profileOf(other: JsonObject): HomeSecondActivity {
        val model = LoadFragmentModel(HomeFragmentType.OTHER_PROFILE_FRAGMENT).apply { userInfoModel = UserInfoModel(other.userId()) }
        val activity = launch(HomeSecondActivity::class.java, Intent().putExtra("loadFragmentModel", model))
        waitUntil { activity.fragmentOf(OtherProfileFragment::class.java)?.view?.findViewById<View>(R.id.btnMessage)?.isShown == true }
        return activity
    }

    /**
     * Opens the gift dialog from the profile's gift icon, then taps clRootInner in the dialog that
     * appears, ahead of the send button the callers tap next.
     */
    private fun openGifts(activity: HomeSecondActivity) {
        tap(activity.findViewById(R.id.ivGift))
        tapInDialog(R.id.clRootInner)
    }

    /** Connects the app's socket and gives the server a moment to take its auth subscription. */
    private fun connectSocket() {
        SocketHelper.connectToSocket()
        waitUntil { SocketHelper.isConnected() }
        settle(1500)
    }

    /** A shot [inviter] took at [invitee], accepted by the invitee. */
    private fun acceptedShot(inviter: JsonObject, invitee: JsonObject): JsonObject {
        val uid = invitee.uid()
        // The invite is made with the inviter's token and addressed by the invitee's numeric uid;
        // its _id is the shot the invitee then accepts with their own token.
        val id = Backend.data("POST", "/shoot-your-shot/invite", mapOf("uid" to uid), inviter.token())!!.asJsonObject.get("_id").asString
        // Gives the accept call's data, which j39 turns into a ShootYourShotModel and j40 ignores.
        return Backend.data("POST", "/shoot-your-shot/ACCEPT/invitation", mapOf("sysId" to id), invitee.token())!!.asJsonObject
    }

    @Test
    fun j32_sendAGiftFromAProfile() {
        val other = Backend.register("Rae Receiver")
        val me = Backend.register()
        signIn(me)
        openGifts(profileOf(other))
        tapInDialog(R.id.tvSend)
        // Waits for the app's confirmation toast before reading balances, so the server has
        // already handled the gift.
        waitUntil { ShadowToast.shownToastCount() == 1 }
        // Measured from the 500 tokens a new account shows in j24, the receiver ends 8 higher and
        // the sender 10 lower, so the two sides of a gift are not equal.
        assertEquals(508L, tokensHeld(other))
        assertEquals(490L, tokensHeld(me))
    }

    @Test
    fun giftRefusedWithTooFewTokens() {
        val other = Backend.register()
        val me = Backend.register()
        // A diamond sent over REST first lowers the sender's balance, and the profile is fetched
        // again so the signed-in user the app stores carries that lowered balance.
        Backend.data("POST", "/gifts/send", mapOf("receiver" to other.userId(), "giftId" to "gift-diamond"), me.token())
        signIn(Backend.data("GET", "/users/profile", token = me.token())!!.asJsonObject)
        openGifts(profileOf(other))
        tapInDialog(R.id.tvSend)
        waitUntil { ShadowToast.getTextOfLatestToast() == "You do not have enough tokens." }
        // 900 is what the receiver holds after the first diamond alone; the refused tap must leave
        // it unchanged.
        assertEquals(900L, tokensHeld(other))
    }

    @Test
    fun j37_shootYourShotFromAProfile() {
        val other = Backend.register()
        val me = Backend.register()
        signIn(me)
        val activity = profileOf(other)
        tap(activity.findViewById(R.id.ivGift))
        tapInDialog(R.id.ivShootYourShotRequest)
        tapInDialog(R.id.btnPositive)
        waitUntil { ShadowToast.shownToastCount() == 1 }
        // Sending the invitation takes 200 of the 500 tokens a new account starts with.
        assertEquals(300L, tokensHeld(me))
    }

    @Test
    fun j38_acceptAnInvitationThatArrivesOverTheSocket() {
        val me = Backend.register()
        signIn(me)
        // Any profile screen will do; it only gives the pushed invitation an activity to show its
        // dialog over.
        val screen = profileOf(Backend.register())
        connectSocket()
        val inviter = Backend.register("Ivy Inviter")
        // Sent over REST after the socket is up, so the server pushes the invitation to the
        // signed-in user and the app shows the accept dialog.
        Backend.data("POST", "/shoot-your-shot/invite", mapOf("uid" to me.uid()), inviter.token())
        tapInDialog(R.id.btnAccept)
        val live = screen.waitForStart(ShootYourShotLiveActivity::class.java)
        val shot = live.getSerializableExtra("shootYourShotModel") as ShootYourShotModel
        // The model the app passed to the live screen must be one of the shots the server lists
        // for the invitee.
        assertTrue(Backend.data("GET", "/shoot-your-shot", token = me.token())!!.asJsonObject.getAsJsonArray("data")
            .any { it.asJsonObject.get("_id").asString == shot.id })
        // Launching the live screen with the exact intent the accept sent checks that it shows the
        // inviter's name from that model.
        val date = launch(ShootYourShotLiveActivity::class.java, live)
        waitUntil { date.findViewById<TextView>(R.id.tvInvitedByUserName).text == "Ivy Inviter" }
    }

    @Test
    fun j39_j41_matchAfterTheDateThenMessageTheConnection() {
        val inviter = Backend.register("Max Match")
        val me = Backend.register()
        val shot = acceptedShot(inviter, me)
        signIn(me)
        // The server's accept response becomes the model the response screen reads from its
        // intent.
        val model = GsonHelper.convertJsonStringToJavaObject(shot.toString(), ShootYourShotModel::class.java)
        val response = launch(ShootYourShotResponseActivity::class.java,
            Intent().putExtra("shootYourShotModel", model))
        tap(response.findViewById(R.id.ivMatch))
        // The match tap starts ConnectionActivity; launching that intent must list the inviter as
        // a connection.
        val connections = launch(ConnectionActivity::class.java, response.waitForStart(ConnectionActivity::class.java))
        waitUntil { connections.shows("Max Match") }
        tap(connections.findViewById(R.id.ivMessage))
        val message = connections.waitForStart(MessageActivity::class.java)
        // The message screen is addressed to the inviter: its userProfile extra carries the
        // inviter's user id.
        assertEquals(inviter.userId(), (message.getSerializableExtra("userProfile") as UserInfoModel).id)
    }

    @Test
    fun j40_shootYourShotListShowsTheDates() {
        // The shot is between two other users, yet the signed-in third user still sees the
        // inviter's name in the list.
        acceptedShot(Backend.register("Lia Lister"), Backend.register())
        signIn(Backend.register())
        val list = launch(ShootYourShotListActivity::class.java)
        waitUntil { list.shows("Lia Lister") }
    }

    @Test
    fun j28_messageAUserThenSeeTheConversation() {
        val other = Backend.register("Mo Messaged")
        val me = Backend.register("Cy Chatter")
        signIn(me)
        val profile = profileOf(other)
        // The socket is connected before the message screen opens, so the send has a connection to
        // go out on.
        connectSocket()
        tap(profile.findViewById(R.id.btnMessage))
        val chat = launch(MessageActivity::class.java, profile.waitForStart(MessageActivity::class.java))
        chat.findViewById<EditText>(R.id.etMessage).setText("hello there")
        tap(chat.findViewById(R.id.ivSend))
        // Polls the receiver's conversations until the new one appears, then signs in as the
        // receiver to see it from the other side.
        waitUntil { Backend.data("GET", "/users/conversations", token = other.token())!!.asJsonObject.getAsJsonArray("data").size() == 1 }
        signIn(other)
        val conversations = launch(ConversationActivity::class.java)
        waitUntil { conversations.shows("hello there") }
    }

    @Test
    fun j28_aMessageThatArrivesBeforeOlderPagesLoadIsListedOnce() {
        val other = Backend.register()
        val me = Backend.register()
        signIn(me)
        connectSocket()
        // Sixteen messages from the signed-in user make a conversation longer than the 15 rows the
        // screen first loads.
        repeat(16) { SocketHelper.sendChatMessage(other.userId(), "message $it") }
        val conversations = { Backend.data("GET", "/users/conversations", token = me.token())!!.asJsonObject.getAsJsonArray("data") }
        waitUntil { conversations().size() == 1 }
        val id = conversations()[0].asJsonObject.get("_id").asString
        waitUntil { Backend.data("GET", "/users/conversations/$id", token = me.token())!!.asJsonObject.get("totalRecords").asInt == 16 }
        val chat = launch(MessageActivity::class.java, Intent().putExtra("conversationId", id).putExtra("userProfile", UserInfoModel(other.userId())))
        val rvChats = chat.findViewById<RecyclerView>(R.id.rvChats)
        // The first page holds the 15 newest of the 16.
        waitUntil { rvChats.adapter!!.itemCount == 15 }
        // A message that arrives while the screen is open is added live, giving 16 rows, and
        // shifts the server's paging by one.
        SocketHelper.sendChatMessage(other.userId(), "a new one")
        waitUntil { rvChats.adapter!!.itemCount == 16 }
        // The second page now starts with the oldest message of the first.
        rvChats.scrollBy(0, -100000)
        // Scrolling to the top loads the older page; one of its two messages is already listed, so
        // a correct merge gives 17 rows, one per message sent.
        waitUntil { rvChats.adapter!!.itemCount >= 17 }
        // Waits another second so that a late duplicate would appear before the exact count is
        // checked.
        settle(1000)
        assertEquals(17, rvChats.adapter!!.itemCount)
    }
}
