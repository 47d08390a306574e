/*
 * Runs the profile, follow, request, notification, gift-history and push screens under Robolectric
 * against the REST backend in Backend. Each test first builds its data with REST calls made as
 * other freshly registered users, then signs one user in. It opens a screen with launch or from
 * the intent HomeActivity started, and waits for text in a fragment's view or for the server's
 * state to change. The private helpers build HomeSecondActivity from a LoadFragmentModel and press
 * HomeActivity's tabs through their views, so the app's own listeners run as they would on a
 * device.
 */
package com.welraro.zaplife

import android.content.Intent
import android.os.Bundle
import com.google.firebase.messaging.RemoteMessage
import com.welraro.zaplife.fragment.EventDetailFragment
import com.welraro.zaplife.service.FcmService
import android.view.View
import android.widget.EditText
import com.google.android.material.tabs.TabLayout
import com.google.gson.JsonObject
import com.welraro.zaplife.activity.EditProfileActivity
import com.welraro.zaplife.activity.HomeActivity
import com.welraro.zaplife.activity.HomeSecondActivity
import com.welraro.zaplife.activity.RequestActivity
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.UserFollowType
import com.welraro.zaplife.fragment.GiftHistoryFragment
import com.welraro.zaplife.fragment.NotificationFragment
import com.welraro.zaplife.fragment.OtherProfileFragment
import com.welraro.zaplife.fragment.OwnProfileFragment
import com.welraro.zaplife.fragment.UserFollowFragment
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J23 requests, J24 own profile, J25 other profile and follow, J26 followers, J27 edit profile, J29 notifications, J30 push in the foreground, J33 gift history. */
@RunWith(RobolectricTestRunner::class)
class SocialJobsTest {

    @Before
    fun setUp() = online()

    @After
    fun tearDown() = closeApp()

    /**
     * Taps the tab's view instead of selecting it in code, so the activity's tab listener runs; an
     * index past the last tab fails on the !!.
     */
    private fun HomeActivity.tab(index: Int) = tap(findViewById<TabLayout>(R.id.tabLayout).getTabAt(index)!!.view)

    /**
     * HomeSecondActivity picks the fragment to show from the loadFragmentModel extra.
     */
    private fun second(model: LoadFragmentModel) =
        launch(HomeSecondActivity::class.java, Intent().putExtra("loadFragmentModel", model))

    /**
     * Only the user id is set; the name the tests wait for must come from the server.
     */
    private fun user(auth: JsonObject) = UserInfoModel(auth.userId())

    @Test
    fun j23_acceptASpecialGuestInvitation() {
        val me = Backend.register()
        // The event is published by another user with the signed-in user as its only special
        // guest, which is what puts an invitation on the requests screen.
        val event = Backend.publishEvent(Backend.register("Ida Inviter"), guests = listOf(me.userId()))
        signIn(me)
        val home = home()
        tap(home.findViewById(R.id.clRequests))
        val requests = launch(RequestActivity::class.java, home.waitForStart(RequestActivity::class.java))
        waitUntil { requests.findViewById<View?>(R.id.btnAccept)?.isShown == true }
        tap(requests.findViewById(R.id.btnAccept))
        // The accept button going away marks the request as handled; the server's first and only
        // guest entry must then read ACCEPTED.
        waitUntil { requests.findViewById<View?>(R.id.btnAccept)?.isShown != true }
        assertEquals("ACCEPTED", held(event, me).getAsJsonArray("specialGuests")[0].asJsonObject.get("invitationStatus").asString)
    }

    @Test
    fun j24_ownProfileShowsNameAndTokens() {
        signIn(Backend.register("Pia Profile"))
        val home = home()
        home.tab(HomeActivity.OWN_PROFILE_INDEX)
        waitUntil { shows(home.fragmentOf(OwnProfileFragment::class.java), "Pia Profile") }
        // 500 is the token balance a new account starts with.
        waitUntil { shows(home.fragmentOf(OwnProfileFragment::class.java), "500") }
    }

    @Test
    fun j25_followAnotherUser() {
        val other = Backend.register("Finn Followed")
        val me = Backend.register()
        signIn(me)
        val activity = second(LoadFragmentModel(HomeFragmentType.OTHER_PROFILE_FRAGMENT).apply { userInfoModel = user(other) })
        waitUntil { shows(activity.fragmentOf(OtherProfileFragment::class.java), "Finn Followed") }
        waitUntil { activity.findViewById<View?>(R.id.btnFollow)?.isShown == true }
        tap(activity.findViewById(R.id.btnFollow))
        // The follow button gives way to the following button, and the profile read with the
        // follower's token must report isFollowing.
        waitUntil { activity.findViewById<View>(R.id.btnFollowing).visibility == View.VISIBLE }
        assertTrue(Backend.data("GET", "/users/profile/" + other.userId(), token = me.token())!!.asJsonObject
            .getAsJsonObject("user").get("isFollowing").asBoolean)
    }

    @Test
    fun j26_followersListShowsWhoFollows() {
        val me = Backend.register()
        val fan = Backend.register("Fay Fan")
        // The follow is made over REST with the fan's token before the signed-in user opens their
        // followers list.
        Backend.data("POST", "/users/follow/" + me.userId(), mapOf("follow" to true), fan.token())
        signIn(me)
        val activity = second(LoadFragmentModel(HomeFragmentType.USER_FOLLOW_FRAGMENT).apply {
            userInfoModel = user(me)
            userFollowType = UserFollowType.FOLLOWERS
        })
        waitUntil { shows(activity.fragmentOf(UserFollowFragment::class.java), "Fay Fan") }
    }

    @Test
    fun j27_aPhotoPermissionLeftUnansweredIsAskedForAgain() {
        signIn(Backend.register())
        val edit = launch(EditProfileActivity::class.java)
        tap(edit.findViewById(R.id.ivProfileImageMain))
        val asked = shadowOf(edit).lastRequestedPermission
        // An empty grant array is what the activity receives when the permission request is
        // dismissed without an answer.
        edit.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(0))
        tap(edit.findViewById(R.id.ivProfileImageMain))
        // A different request object shows that the second tap asked again instead of treating the
        // unanswered request as a refusal.
        assertNotSame(asked, shadowOf(edit).lastRequestedPermission)
    }

    @Test
    fun j27_editProfileNameAndAFirstPhoto() {
        val me = Backend.register()
        signIn(me)
        val edit = launch(EditProfileActivity::class.java)
        takePhoto(edit, edit.findViewById(R.id.ivProfileImageMain))
        // The progress bar going away marks the end of the image upload, which has to finish
        // before the form is submitted.
        waitUntil { edit.findViewById<View>(R.id.pbProfileImageMain).visibility == View.GONE }
        edit.findViewById<EditText>(R.id.etUserName).setText("Renamed Person")
        tap(edit.findViewById(R.id.btnSubmit))
        // The activity finishing is taken as the save having completed; the server must then hold
        // the new name and a non-null image.
        waitUntil { edit.isFinishing }
        val user = Backend.data("GET", "/users/profile", token = me.token())!!.asJsonObject.getAsJsonObject("user")
        assertEquals("Renamed Person", user.get("name").asString)
        assertNotNull(user.get("image")?.takeIf { !it.isJsonNull })
    }

    @Test
    fun j29_notificationsTabListsANewFollower() {
        val me = Backend.register()
        // The follow creates the notification text that the notifications tab is expected to list.
        Backend.data("POST", "/users/follow/" + me.userId(), mapOf("follow" to true), Backend.register("Noa Notifier").token())
        signIn(me)
        val home = home()
        home.tab(HomeActivity.NOTIFICATION_INDEX)
        waitUntil { shows(home.fragmentOf(NotificationFragment::class.java), "started following you") }
    }

    @Test
    fun j33_giftHistoryFromTheDrawer() {
        val me = Backend.register()
        Backend.data("POST", "/gifts/send", mapOf("receiver" to me.userId(), "giftId" to "gift-rose"), Backend.register("Gil Giver").token())
        signIn(me)
        val home = home()
        tap(home.findViewById(R.id.clGiftHistory))
        // The drawer entry starts HomeSecondActivity; launching that intent shows the gift history
        // with the giver's name.
        val history = launch(HomeSecondActivity::class.java, home.waitForStart(HomeSecondActivity::class.java))
        waitUntil { shows(history.fragmentOf(GiftHistoryFragment::class.java), "Gil Giver") }
    }

    @Test
    fun j30_pushInTheForegroundAsksThenOpensTheEvent() {
        val event = Backend.publishEvent(Backend.register())
        signIn(Backend.register())
        val home = home()
        val data = Bundle().apply {
            // The data payload an FCM push would carry, with the event's id in moduleId.
            putString("_id", "n1"); putString("type", "EVENT_CREATED"); putString("moduleId", event.get("_id").asString)
            putString("title", "New event"); putString("message", "A friend created an event")
        }
        // Calls the service's handler directly while Home is resumed, so the app handles the push
        // in the foreground and asks first in a dialog.
        Robolectric.buildService(FcmService::class.java).create().get().onMessageReceived(RemoteMessage(data))
        waitUntil { home.shows("A friend created an event") }
        tapInDialog(R.id.btnPositive)
        // Confirming the dialog opens the event detail, recognised by the event's title.
        waitUntil { shows(home.fragmentOf(EventDetailFragment::class.java), event.get("title").asString) }
    }
}
