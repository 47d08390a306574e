/*
 * Runs the live-event screen end to end. Users registered through Backend enter EventLiveActivity,
 * and the tests check both the backend's records and socket.io traffic. enterLive is the shared
 * route in: it signs in, connects SocketHelper, opens the event detail in HomeSecondActivity and
 * follows the intent that screen starts. HostSocket gives another user a socket.io connection of
 * their own, subscribed to the event, and records chosen room events in seen so tests can check
 * what the app sent. liveEventWithHost builds the live dance-floor event that the socket tests
 * share, and each of those tests disconnects its sockets in finally.
 */
package com.welraro.zaplife

import android.Manifest
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.welraro.zaplife.activity.EventLiveActivity
import com.welraro.zaplife.activity.HomeSecondActivity
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.UserJoinedType
import com.welraro.zaplife.helper.AgoraHelper
import com.welraro.zaplife.helper.SocketHelper
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.thread.AgoraWorkThread
import io.socket.client.IO
import io.socket.client.Socket
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** J17 going live as the host, J18 the dance floor, J19 the stage, J20 the live group chat; Agora answers through its stand-in. */
@RunWith(RobolectricTestRunner::class)
class LiveJobsTest {

    @Before
    fun setUp() {
        online()
        // Camera and microphone permissions are granted up front, so the runtime permission checks
        // for video and audio pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
    }

    @After
    fun tearDown() = closeApp()

    /** Signs [auth] in with a live socket, opens the event's detail and taps [button] into the live screen. */
    private fun enterLive(auth: JsonObject, event: JsonObject, button: Int): EventLiveActivity {
        signIn(auth)
        SocketHelper.connectToSocket()
        // Waits for the connection so that the screens opened next find SocketHelper already
        // connected.
        waitUntil { SocketHelper.isConnected() }
        // Only the event id is set on the EventModel, and EVENT_DETAIL_FRAGMENT selects the detail
        // screen.
        val model = LoadFragmentModel(HomeFragmentType.EVENT_DETAIL_FRAGMENT).apply { eventModel = EventModel(event.get("_id").asString) }
        val detail = launch(HomeSecondActivity::class.java, Intent().putExtra("loadFragmentModel", model))
        // Waits until the requested button is visible on the loaded detail screen before tapping
        // it.
        waitUntil { detail.findViewById<View?>(button)?.visibility == View.VISIBLE }
        tap(detail.findViewById(button))
        // Robolectric does not launch a started intent by itself, so the test launches
        // EventLiveActivity with the intent the detail screen started.
        return launch(EventLiveActivity::class.java, detail.waitForStart(EventLiveActivity::class.java))
    }

    @Test
    fun j17_hostGoesLive() {
        // Counts AgoraWorkThread instances that are alive anywhere in the JVM. The count taken
        // first is the baseline for the check at the end.
        val workThreads = { Thread.getAllStackTraces().keys.count { it is AgoraWorkThread && it.isAlive } }
        val before = workThreads()
        val owner = Backend.register()
        // startIn = 0 makes the event start now, so the owner may go live at once.
        val event = Backend.publishEvent(owner, startIn = 0)
        enterLive(owner, event, R.id.btnGolive)
        // Waits, with the larger limit of 15, until the backend's copy of the event read through
        // held reports isLive.
        waitUntil(15) { held(event, owner).get("isLive").asBoolean }
        // The closed screen's Agora work thread ends with it.
        closeApp()
        // Using <= rather than == lets the check pass even if threads counted in the baseline have
        // ended too.
        waitUntil { workThreads() <= before }
    }

    @Test
    fun aWebUserWithASevenDigitUidIsKnownByItsAgoraUid() {
        // Encodes 1234567 as a web user's uid, then decodes it and expects the WEB_USER type and
        // the same number back.
        val decoded = AgoraHelper.getDecodedUserJoinedModel(AgoraHelper.encodeWebUserUID(1234567))
        assertEquals(UserJoinedType.WEB_USER, decoded?.userJoinedType)
        assertEquals(1234567, decoded?.decodedUid)
    }

    @Test
    fun j20_chatInTheLiveRoom() {
        val event = Backend.publishEvent(Backend.register(), startIn = 0)
        val me = Backend.register("Lou Listener")
        // The listener joins the event through the API first, so the ticket button takes them into
        // the live room.
        Backend.data("POST", "/events/" + event.get("_id").asString + "/join", token = me.token())
        val live = enterLive(me, event, R.id.btnTicket)
        tap(live.findViewById(R.id.ivMessage))
        live.findViewById<EditText>(R.id.etAddComment).setText("what a show")
        waitUntil(15) {
            // The first send may go before the room subscription lands; the app's send button is tapped again until it does.
            if (Backend.data("GET", "/events/" + event.get("_id").asString + "/messages", token = me.token())!!
                    .asJsonObject.getAsJsonArray("data").size() == 0) {
                // If an earlier tap emptied the field, the text is typed again so the next tap has
                // something to send.
                if (live.findViewById<EditText>(R.id.etAddComment).text.isEmpty()) live.findViewById<EditText>(R.id.etAddComment).setText("what a show")
                tap(live.findViewById(R.id.ivSend))
                false
            } else true
        }
        // Once the backend holds the message, it must also appear on the live screen itself.
        waitUntil { live.shows("what a show") }
    }

    /** A user on a socket of their own, asking to broadcast (the host's makes the event live); records what the room sends. */
    private class HostSocket(auth: JsonObject, eventId: String) {
        /**
         * socket.io callbacks add to seen on their own threads while the test thread reads it, so
         * a CopyOnWriteArrayList is used.
         */
        val seen = CopyOnWriteArrayList<String>()
        /**
         * The server address comes from the zaplife.socket.url system property.
         */
        val socket: Socket = IO.socket(System.getProperty("zaplife.socket.url"))

        init {
            // Each entry is the event name, a space and the first argument, which is null when the
            // event came with none. For example, a stageJoined event gives "stageJoined " followed
            // by its payload.
            for (name in listOf("danceFloor", "stageJoined", "stageInvitation", "agoraBroadcastingClients")) socket.on(name) { args -> seen += name + " " + args.getOrNull(0) }
            // Both emits wait for the connect event, so they go out only once the socket is up.
            socket.on(Socket.EVENT_CONNECT) {
                socket.emit("subscribe", JSONObject().put("token", auth.token()).put("type", "event").put("moduleId", eventId))
                socket.emit("agoraClientRoleUpdate", JSONObject().put("broadcaster", true))
            }
            // connect() returns at once, and the handlers above run later on socket.io's threads.
            socket.connect()
        }
    }

    /** A live dance-floor event with VIP rooms, owned by one user and hosted by another. */
    private fun liveEventWithHost(): Triple<JsonObject, JsonObject, HostSocket> {
        val owner = Backend.register()
        val hostUser = Backend.register()
        // The second user is listed as a host, and vip and danceFloor add VIP rooms and a dance
        // floor to the event.
        val event = Backend.publishEvent(owner, startIn = 0, vip = true, hosts = listOf(hostUser.userId()), danceFloor = true)
        val host = HostSocket(hostUser, event.get("_id").asString)
        // Returns only after the backend reports the event as live, so callers start from a live
        // room.
        waitUntil { held(event, owner).get("isLive").asBoolean }
        return Triple(owner, event, host)
    }

    /**
     * True if any recorded agoraBroadcastingClients entry holds uid. The text after the first
     * space is parsed as a JSON array of ints, so "agoraBroadcastingClients [5,9]" gives [5, 9],
     * which matches uid 9.
     */
    private fun HostSocket.broadcasting(uid: Int) =
        seen.any { it.startsWith("agoraBroadcastingClients") && uid in JSONArray(it.substringAfter(' ')).let { a -> List(a.length()) { i -> a.getInt(i) } } }

    /** The dance-floor tile the live screen gave [uid], if any. */
    private fun EventLiveActivity.tileOf(uid: Int): FrameLayout? =
        mapUserWithRenderingPositions!![uid]?.let { findViewById(listOf(R.id.flOne, R.id.flTwo, R.id.flThree, R.id.flFour)[it - 1]) }

    @Test
    fun j18_joinTheDanceFloor() {
        val (_, event, host) = liveEventWithHost()
        try {
            val me = Backend.register()
            Backend.data("POST", "/events/" + event.get("_id").asString + "/join", token = me.token())
            val live = enterLive(me, event, R.id.btnTicket)
            // Gives the live screen 3000 to settle into the room before ivLive is tapped.
            settle(3000)
            tap(live.findViewById(R.id.ivLive))
            // The host's socket must receive a danceFloor event that names this user's id, which
            // shows the server took the request.
            waitUntil(15) { host.seen.any { it.startsWith("danceFloor") && it.contains(me.userId()) } }
            // The app takes the floor's update: it announces itself as broadcasting and shows its own tile.
            waitUntil(15) { host.broadcasting(me.uid()) && (live.tileOf(me.uid())?.childCount ?: 0) > 0 }
        } finally {
            // Disconnecting in finally keeps the host's socket from outliving a failed test.
            host.socket.disconnect()
        }
    }

    @Test
    fun j19_invitedToTheStageTheAppJoinsIt() {
        val (_, event, host) = liveEventWithHost()
        try {
            val me = Backend.register()
            Backend.data("POST", "/events/" + event.get("_id").asString + "/join", token = me.token())
            enterLive(me, event, R.id.btnTicket)
            val uid = me.uid()
            settle(3000)
            // The invitation names the user by the numeric uid, while the stageJoined check looks
            // for their user id string.
            host.socket.emit("stageInvitation", JSONObject().put("uid", uid))
            waitUntil(15) { host.seen.any { it.startsWith("stageJoined") && it.contains(me.userId()) } }
        } finally {
            host.socket.disconnect()
        }
    }

    @Test
    fun j19_ownerPutsAWatcherOnStage() {
        val (owner, event, host) = liveEventWithHost()
        val watcher = Backend.register("Wes Watcher")
        Backend.data("POST", "/events/" + event.get("_id").asString + "/join", token = watcher.token())
        val guest = HostSocket(watcher, event.get("_id").asString)
        // The watcher's socket answers each stage invitation by emitting stageJoin with the same
        // payload.
        guest.socket.on("stageInvitation") { args -> guest.socket.emit("stageJoin", args[0]) }
        try {
            // The owner enters through Go live, so this live screen is the owner's.
            val live = enterLive(owner, event, R.id.btnGolive)
            settle(3000)
            tap(live.findViewById(R.id.ivPutOnStage))
            waitUntil { live.shows("Wes Watcher") }
            // Taps the on-stage button in the first row of the latest dialog's user list, the list
            // where the watcher's name was just seen.
            tap(ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.rvUsers).getChildAt(0).findViewById(R.id.btnOnStage))
            // The server passes the owner's invitation on; the watcher joins and the screen turns to the stage.
            waitUntil(15) { guest.seen.any { it.startsWith("stageInvitation") } }
            waitUntil(15) { live.findViewById<View>(R.id.clStage).visibility == View.VISIBLE && live.shows("Rate Wes Watcher on stage") }
            // While someone is on stage, the voting toggle shows and the VIP toggle is gone.
            // Ending the stage is then expected to bring the VIP toggle back.
            assertEquals(View.VISIBLE, live.findViewById<View>(R.id.ivStageVotingToggle).visibility)
            assertEquals(View.GONE, live.findViewById<View>(R.id.ivVipToggle).visibility)
            tap(live.findViewById(R.id.ivEndStage))
            waitUntil(15) { live.findViewById<View>(R.id.clStage).visibility == View.GONE && live.findViewById<View>(R.id.ivVipToggle).visibility == View.VISIBLE }
            // Back on the floor, its updates are applied again: the watcher gets a tile with their video.
            guest.socket.emit("joinDanceFloor")
            waitUntil(15) { (live.tileOf(watcher.uid())?.childCount ?: 0) > 0 }
        } finally {
            // Both extra sockets are closed even when an assertion fails.
            guest.socket.disconnect()
            host.socket.disconnect()
        }
    }
}
