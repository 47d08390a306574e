/*
 * Drives event journeys end to end under Robolectric: the home feed, explore search, event detail,
 * free RSVP and paid booking, creating, cancelling, switching the host, sharing, and loading app
 * content. Each test creates users and events on the server through Backend and signs a user in.
 * It then opens screens by launching the intents the app started, taps views, and waits with
 * waitUntil for text or view state. Results are asserted on screen or on the server's copy, read
 * back through held, tokensHeld or Backend.data. detail opens an event the way the app does,
 * through HomeSecondActivity with a LoadFragmentModel, and button waits until a view is visible
 * before returning it.
 */
package com.welraro.zaplife

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import com.google.gson.JsonObject
import com.welraro.zaplife.activity.BookEventActivity
import com.welraro.zaplife.activity.HomeActivity
import com.welraro.zaplife.activity.HomeSecondActivity
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.fragment.EventDetailFragment
import com.welraro.zaplife.fragment.ExploreFragment
import com.welraro.zaplife.fragment.PostFragment
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.api.response.EventModel
import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import android.app.Activity
import android.app.DatePickerDialog
import com.welraro.zaplife.activity.SelectUserActivity
import org.robolectric.Shadows.shadowOf
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.Spinner
import com.google.android.material.tabs.TabLayout
import com.welraro.zaplife.activity.CreateOrUpdateEventActivity
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.service.AppContentService
import java.util.Calendar
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.shadows.ShadowDialog
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** J8 app content, J10 home feed, J11 explore search, J12 event detail, J13 RSVP free and paid, J14 create, J15 cancel, J16 switch host, J31 sharing. */
@RunWith(RobolectricTestRunner::class)
class EventJobsTest {

    @Before
    fun setUp() = online()

    @After
    fun tearDown() = closeApp()

    /** The event's detail as the app opens it from a notification or a list: HomeSecondActivity with EVENT_DETAIL. */
    private fun detail(event: JsonObject): HomeSecondActivity {
        // The EventModel carries only the event id, so whatever else the detail screen shows has
        // to come from its own request.
        val model = LoadFragmentModel(HomeFragmentType.EVENT_DETAIL_FRAGMENT).apply { eventModel = EventModel(event.get("_id").asString) }
        val activity = launch(HomeSecondActivity::class.java, Intent().putExtra("loadFragmentModel", model))
        // Waiting until the title view matches the server's title shows the detail was loaded and
        // bound before any test taps.
        waitUntil { activity.findViewById<TextView?>(R.id.tvEventTitle)?.text?.toString() == event.get("title").asString }
        return activity
    }

    private fun HomeSecondActivity.button(id: Int): View {
        // A test may only tap the view once it is visible, since buttons such as btnRsvp are shown
        // only after the event has loaded.
        waitUntil { findViewById<View>(id).visibility == View.VISIBLE }
        return findViewById(id)
    }

    @Test
    fun j10_homeFeedShowsTheServersFirstEvent() {
        val auth = Backend.register()
        Backend.publishEvent(auth)
        signIn(auth)
        // The expected title is the first event on the server's home feed page 1, limit 10, read
        // with the same user's token, so the check matches whatever the server puts first.
        val first = Backend.data("GET", "/events?home=true&page=1&limit=10", token = auth.token())!!
            .asJsonObject.getAsJsonArray("data")[0].asJsonObject.get("title").asString
        val home = home()
        waitUntil { shows(home.fragmentOf(PostFragment::class.java), first) }
    }

    @Test
    fun j11_exploreSearchFindsTheEventByTitle() {
        val auth = Backend.register()
        // A random word in the title lets the search match only events made by this test.
        val word = "zq" + UUID.randomUUID().toString().take(8)
        // startIn is in seconds: 30 * 86400 puts this event 30 days out, and the other one 3600 s,
        // an hour, out.
        val wanted = Backend.publishEvent(auth, "Party $word", startIn = 30L * 86400).get("title").asString
        val other = Backend.publishEvent(auth, startIn = 3600).get("title").asString
        signIn(auth)
        val home = home()
        val explore = home.fragmentOf(ExploreFragment::class.java)!!
        waitUntil { explore.view != null }
        explore.requireView().findViewById<SearchView>(R.id.searchView).setQuery(word, false)
        waitUntil { shows(explore, wanted) }
        // The other event lacks the word, so it must not appear in the results.
        assertFalse(shows(explore, other))
    }

    @Test
    fun j12_eventDetailShowsTheEventAndItsOwner() {
        val owner = Backend.register("Olivia Owner")
        val event = Backend.publishEvent(owner)
        signIn(Backend.register())
        val activity = detail(event)
        waitUntil { shows(activity.fragmentOf(EventDetailFragment::class.java), "Olivia Owner") }
    }

    @Test
    fun j13_rsvpToAFreeEvent() {
        val event = Backend.publishEvent(Backend.register())
        val me = Backend.register()
        signIn(me)
        val activity = detail(event)
        tap(activity.button(R.id.btnRsvp))
        waitUntil { activity.shows("You have joined " + event.get("title").asString) }
        assertTrue(held(event, me).get("joined").asBoolean)
    }

    @Test
    fun j13_bookAPaidEventWithTokens() {
        val event = Backend.publishEvent(Backend.register(), admission = "PAID", tokens = 50)
        val me = Backend.register()
        signIn(me)
        val activity = detail(event)
        tap(activity.button(R.id.btnRsvp))
        // BookEventActivity is launched with the intent the detail screen started after the RSVP
        // tap on a paid event.
        val book = launch(BookEventActivity::class.java, activity.waitForStart(BookEventActivity::class.java))
        tap(book.findViewById(R.id.btnRsvp))
        waitUntil { book.isFinishing }
        assertTrue(held(event, me).get("joined").asBoolean)
        // The event costs 50 tokens and the user is expected to hold 450 after booking, so the
        // test relies on a new user starting with 500.
        assertEquals(450L, tokensHeld(me))
    }

    @Test
    fun j13_bookingRefusedWithTooFewTokens() {
        // 900 tokens is more than the 500 a new user holds, going by the booking test above, so
        // the booking must be refused.
        val event = Backend.publishEvent(Backend.register(), admission = "PAID", tokens = 900)
        val me = Backend.register()
        signIn(me)
        val activity = detail(event)
        tap(activity.button(R.id.btnRsvp))
        val book = launch(BookEventActivity::class.java, activity.waitForStart(BookEventActivity::class.java))
        tap(book.findViewById(R.id.btnRsvp))
        waitUntil { book.shows(book.getString(R.string.not_enough_tokens)) }
        // The refusal must leave the user unjoined on the server, not only show the message.
        assertFalse(held(event, me).get("joined").asBoolean)
    }

    @Test
    fun j15_ownerCancelsAnEventOpenedFromExplore() {
        val owner = Backend.register()
        val word = "zq" + UUID.randomUUID().toString().take(8)
        val event = Backend.publishEvent(owner, "Party $word")
        val title = event.get("title").asString
        val other = Backend.publishEvent(owner, "Dance $word", startIn = 7200).get("title").asString
        signIn(owner)
        val home = home()
        val explore = home.fragmentOf(ExploreFragment::class.java)!!
        waitUntil { explore.view != null }
        explore.requireView().findViewById<SearchView>(R.id.searchView).setQuery(word, false)
        val rows = explore.requireView().findViewById<RecyclerView>(R.id.rvSearch)
        // Two rows are expected, one for each event with the word, and the tap waits until the
        // cancelled event's title is bound.
        waitUntil { rows.adapter?.itemCount == 2 && shows(explore, title) }
        // The row is chosen by the texts it shows, since the test does not assume the order of
        // results.
        tap((0 until rows.childCount).map(rows::getChildAt).first { it.texts().contains(title) })
        waitUntil { home.fragmentOf(EventDetailFragment::class.java)?.view?.findViewById<View>(R.id.btnCancel)?.visibility == View.VISIBLE }
        val detail = home.fragmentOf(EventDetailFragment::class.java)!!.requireView()
        tap(detail.findViewById(R.id.btnCancel))
        // btnPositive confirms the cancel dialog opened by btnCancel.
        tapInDialog(R.id.btnPositive)
        waitUntil { home.shows("Your event has been canceled") }
        val toolbar = detail.findViewById<ViewGroup>(R.id.toolbar)
        // The toolbar's navigation button is taken as its first ImageButton child.
        tap((0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton })
        waitUntil { home.fragmentOf(EventDetailFragment::class.java) == null }
        // After going back, the explore list must hold only the other event, so the cancelled one
        // has left the search results.
        waitUntil { rows.adapter?.itemCount == 1 && shows(explore, other) }
        assertFalse(shows(explore, title))
        assertEquals("canceled", held(event, owner).get("status").asString)
    }

    @Test
    fun j8_appContentLoadsCategoriesIntoExplore() {
        signIn(Backend.register())
        val home = home()
        // The service is built and onHandleIntent is called directly on the test thread, so the
        // app-content request runs without the service being started.
        val service = Robolectric.buildIntentService(AppContentService::class.java).create().get()
        service.onHandleIntent(Intent(home, AppContentService::class.java))
        waitUntil { SharedPreferencesHelper.getAppContentModel() != null }
        // MUSIC can only appear in explore after the stored app content has reached the fragment.
        waitUntil { shows(home.fragmentOf(ExploreFragment::class.java), "MUSIC") }
    }

    @Test
    fun j14_createAnEventFromTheCreateTab() {
        // Two extra users named Pat Pickable are registered so SelectUserActivity has users to
        // offer for organizer and host.
        repeat(2) { Backend.register("Pat Pickable") }
        val me = Backend.register()
        signIn(me)
        loadAppContent()
        val home = home()
        tap(home.findViewById<TabLayout>(R.id.tabLayout).getTabAt(HomeActivity.CREATE_INDEX)!!.view)
        val create = launch(CreateOrUpdateEventActivity::class.java,
            home.waitForStart(CreateOrUpdateEventActivity::class.java))
        waitUntil { create.findViewById<View?>(R.id.etEventTitle) != null }
        val title = "Made in app " + UUID.randomUUID().toString().take(6)
        create.findViewById<EditText>(R.id.etEventTitle).setText(title)
        // Index 1 picks the second category entry, which the app content loaded just before
        // provides.
        create.findViewById<Spinner>(R.id.spEventCategory).setSelection(1)
        tap(create.findViewById(R.id.btnPrivate))
        tap(create.findViewById(R.id.btnNow))
        tap(create.findViewById(R.id.viewEndDate))
        // The end date is set to tomorrow; Calendar's month is zero-based, as
        // DatePickerDialog.updateDate expects.
        val tomorrow = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, 1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(tomorrow.get(Calendar.YEAR), tomorrow.get(Calendar.MONTH), tomorrow.get(Calendar.DAY_OF_MONTH))
            tap(getButton(DialogInterface.BUTTON_POSITIVE))
        }
        tap(create.findViewById(R.id.viewEndTime))
        // The time picker is accepted with the time it opens on.
        tap((ShadowDialog.getLatestDialog() as TimePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE))
        // Three Next taps walk from the details step to organizers, then to hosts, and the last
        // one submits the event.
        tap(create.findViewById(R.id.btnNext))
        pickFirstUser(create, R.id.rvOrganizers)
        tap(create.findViewById(R.id.btnNext))
        pickFirstUser(create, R.id.rvHosts)
        tap(create.findViewById(R.id.btnNext))
        // The create activity finishing is the sign that the event was saved.
        waitUntil { create.isFinishing }
        // The user's events are read from the server to find one with the title, published status,
        // and the PRIVATE type set by btnPrivate.
        assertTrue(Backend.data("GET", "/events?user=${me.userId()}", token = me.token())!!.asJsonObject.getAsJsonArray("data")
            .map { it.asJsonObject }.any { it.get("title").asString == title && it.get("status").asString == "published" && it.get("type").asString == "PRIVATE" })
    }

    /** Taps the first slot of the step's list [list], picks the first user SelectUserActivity offers and returns with it. */
    private fun pickFirstUser(create: CreateOrUpdateEventActivity, list: Int) {
        // The list's first slot must be rendered before it can be tapped.
        waitUntil { create.findViewById<RecyclerView?>(list)?.getChildAt(0) != null }
        val slot = create.findViewById<RecyclerView>(list).getChildAt(0)
        // Host slots take the tap on their inner clRoot view, organizer slots on the whole row.
        tap(if (list == R.id.rvHosts) slot.findViewById(R.id.clRoot) else slot)
        val pick = create.waitForStart(SelectUserActivity::class.java)
        // The start intent and, at receiveResult, the result intent both go through parceled
        // before reaching the other activity.
        val select = launch(SelectUserActivity::class.java, pick.parceled())
        waitUntil { select.findViewById<RecyclerView>(R.id.rvUsers).getChildAt(0) != null }
        // The first user in the list is chosen; actionTick then confirms the choice and sets the
        // result.
        tap(select.findViewById<RecyclerView>(R.id.rvUsers).getChildAt(0))
        tap(select.findViewById(R.id.actionTick))
        // The result is handed to the create activity for the pick request by hand, since
        // Robolectric does not route it between the two activities.
        shadowOf(create).receiveResult(pick, Activity.RESULT_OK, shadowOf(select).resultIntent.parceled())
        // Takes the pick's entry off the started-activity queue so it is not read again as the
        // next started activity.
        shadowOf(create).nextStartedActivity
    }

    @Test
    fun j16_ownerSwitchesTheActiveHost() {
        val owner = Backend.register()
        val other = Backend.register("Hal Host")
        // Hal Host comes first in the host list and the owner second.
        val event = Backend.publishEvent(owner, hosts = listOf(other.userId(), owner.userId()))
        // Host1 is set to the owner on the server before sign-in, so the tap below has another
        // host to switch to.
        Backend.data("POST", "/events/" + event.get("_id").asString + "/switch/hosts", mapOf("host1" to owner.userId()), owner.token())
        signIn(owner)
        val activity = detail(event)
        waitUntil { activity.findViewById<RecyclerView>(R.id.rvHostOnes).childCount > 0 }
        tap(activity.findViewById<RecyclerView>(R.id.rvHostOnes).getChildAt(0))
        tapInDialog(R.id.btnPositive)
        // The first host row shows as selected once the switch has been applied.
        waitUntil { activity.findViewById<RecyclerView>(R.id.rvHostOnes).getChildAt(0).findViewById<View>(R.id.clRoot).isSelected }
        // The server's currentHost1 must now be the other user, no longer the owner.
        assertEquals(other.userId(), held(event, owner).get("currentHost1").asString)
    }

    @Test
    fun j31_shareAnEventLink() {
        val event = Backend.publishEvent(Backend.register())
        signIn(Backend.register())
        val activity = detail(event)
        tap(activity.findViewById(R.id.ivShare))
        // Tapping share must start an ACTION_SEND intent, and its text must contain the event id.
        waitUntil { activity.started()?.action == Intent.ACTION_SEND }
        assertTrue(activity.started()!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains(event.get("_id").asString))
    }
}
