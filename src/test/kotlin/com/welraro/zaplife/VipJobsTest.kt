/*
 * Drives the VIP-room screens under Robolectric and checks each outcome through the backend's REST
 * endpoints as well as on screen. Each test first builds its fixtures with Backend calls: a VIP
 * event published with startIn = 0, its owner and, for the question test, a room and a question
 * posted straight to the API. It then launches the screen with an intent carrying the event, and
 * the room where needed, converted to app models with Gson. The room test launches the user picker
 * itself and feeds the picker's result intent back to the create screen through Robolectric's
 * receiveResult. setUp and tearDown wrap every test in online() and closeApp().
 */
package com.welraro.zaplife

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.welraro.zaplife.activity.EventLiveActivity
import android.widget.EditText
import com.google.gson.JsonObject
import com.welraro.zaplife.activity.CreateOrUpdateVipRoomActivity
import com.welraro.zaplife.activity.SelectUserActivity
import com.welraro.zaplife.activity.VipRoomQuestionActivity
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.VipRoomModel
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J21 creating a VIP room with J45 choosing its guests, J22 the room's questions. */
@RunWith(RobolectricTestRunner::class)
class VipJobsTest {

    @Before
    fun setUp() = online()

    @After
    fun tearDown() = closeApp()

    /**
     * Turns the backend's event JSON into the EventModel the screens read from the "eventModel"
     * extra; the !! fails the test at once if the conversion gives null.
     */
    private fun eventModel(event: JsonObject) = GsonHelper.convertJsonStringToJavaObject(event.toString(), EventModel::class.java)!!

    /**
     * Reads the event's VIP rooms as the given user sees them, from the response's "data" array;
     * each call queries the backend again, so it reflects the state at that moment.
     */
    private fun rooms(event: JsonObject, auth: JsonObject) =
        Backend.data("GET", "/events/" + event.get("_id").asString + "/vip/room", token = auth.token())!!.asJsonObject.getAsJsonArray("data")

    @Test
    fun j21_j45_createAVipRoomAndInviteSomeone() {
        // The picker is searched for this name, and the first row is tapped below; the last assert
        // checks by user id that this guest was the one picked.
        val guest = Backend.register("Aaa Invitee")
        val owner = Backend.register()
        val event = Backend.publishEvent(owner, startIn = 0, vip = true)
        signIn(owner)
        loadAppContent()
        val create = launch(CreateOrUpdateVipRoomActivity::class.java,
            Intent().putExtra("eventModel", eventModel(event)))
        tap(create.findViewById(R.id.clInviteUsers))
        // The intent the create screen fired is both launched as the picker and passed to
        // receiveResult, so the result is delivered as the answer to that same request.
        val pick = create.waitForStart(SelectUserActivity::class.java)
        val select = launch(SelectUserActivity::class.java, pick.parceled())
        waitUntil { select.shows("Aaa Invitee") }
        tap(select.findViewById<RecyclerView>(R.id.rvUsers).getChildAt(0))
        tap(select.findViewById(R.id.actionTick))
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).resultIntent.parceled())
        create.findViewById<EditText>(R.id.etVipRoomName).setText("Back room")
        tap(create.findViewById(R.id.btnSubmit))
        // The backend is queried only after the screen moves on to EventLiveActivity, so the
        // asserts read the room that submit saved.
        create.waitForStart(EventLiveActivity::class.java)
        assertEquals(1, rooms(event, owner).size())
        val room = rooms(event, owner)[0].asJsonObject
        assertEquals("Back room", room.get("name").asString)
        assertEquals(guest.userId(), room.getAsJsonArray("members")[0].asJsonObject.getAsJsonObject("userInfo").get("_id").asString)
    }

    @Test
    fun j22_ownerDeletesAQuestion() {
        val owner = Backend.register()
        val event = Backend.publishEvent(owner, startIn = 0, vip = true)
        // The room is made through the API with one new member, so only the question screen is
        // under test here.
        val room = Backend.data("POST", "/events/" + event.get("_id").asString + "/vip/room",
            mapOf("name" to "Q room", "members" to listOf(Backend.register().userId())), owner.token())!!.asJsonObject
        val que = "/events/vip/room/" + room.get("_id").asString + "/que"
        Backend.data("POST", que, mapOf("label" to "Who is next?"), owner.token())
        signIn(owner)
        val intent = Intent().putExtra("eventModel", eventModel(event))
            .putExtra("vipRoomModel", GsonHelper.convertJsonStringToJavaObject(room.toString(), VipRoomModel::class.java))
        val questions = launch(VipRoomQuestionActivity::class.java, intent)
        waitUntil { questions.shows("Who is next?") }
        tap(questions.findViewById(R.id.btnDelete))
        tapInDialog(R.id.btnPositive)
        // The question must disappear from the screen before the backend is checked.
        waitUntil { !questions.shows("Who is next?") }
        // Checks the backend too: the question list under "ques"."data" must be empty, so the
        // delete reached the server and did not only hide the row.
        assertEquals(0, Backend.data("GET", que, token = owner.token())!!.asJsonObject.getAsJsonObject("ques").getAsJsonArray("data").size())
    }
}
