package com.welraro.zaplife

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.FileProvider
import com.yalantis.ucrop.UCropActivity
import android.os.Looper
import android.os.Parcel
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.welraro.zaplife.activity.HomeActivity
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.model.notification.NotificationModel
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.helper.SocketHelper
import com.welraro.zaplife.helper.DialogHelper
import java.lang.reflect.Modifier
import com.welraro.zaplife.manager.ApiManager
import com.welraro.zaplife.manager.SharedPreferencesManager
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import org.robolectric.Robolectric
import com.squareup.picasso.Picasso
import com.squareup.picasso.PicassoProvider
import com.welraro.zaplife.model.RememberMeModel
import com.welraro.zaplife.model.api.response.AppContentModel
import com.welraro.zaplife.model.api.response.UserAuthModel
import java.time.Duration
import java.util.UUID
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment

/** The stand-in backend's REST API, for setting up state and reading what the server holds. */
object Backend {
    const val PASSWORD = "Secret#123"
    private val base = System.getProperty("zaplife.api.url")
    private val http = OkHttpClient()

    fun newEmail() = "u" + UUID.randomUUID().toString().replace("-", "").take(16) + "@test.example"

    /** The envelope of one call, as JSON. */
    fun envelope(method: String, path: String, body: Any? = null, token: String? = null): JsonObject {
        val requestBody = if (method == "GET") null else Gson().toJson(body ?: emptyMap<String, Any>()).toRequestBody("application/json".toMediaType())
        val request = Request.Builder().url(base + path).method(method, requestBody).apply { token?.let { header("x-token", it) } }.build()
        http.newCall(request).execute().use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    fun data(method: String, path: String, body: Any? = null, token: String? = null): JsonElement? =
        envelope(method, path, body, token).get("data")?.takeIf { !it.isJsonNull }

    /** Registers a new user; gives the auth data {token, user, settings}. */
    fun register(name: String = "Tester", email: String = newEmail(), image: String? = null): JsonObject =
        data("POST", "/auth/register", mapOf("name" to name, "email" to email, "password" to PASSWORD,
            "deviceType" to "android", "deviceToken" to "test", "image" to image))!!.asJsonObject

    /** Uploads a small PNG as the app does (multipart "file"); gives its key. */
    fun uploadImage(): String {
        val png = byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10)
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "a.png", png.toRequestBody("image/png".toMediaType())).build()
        val request = Request.Builder().url("$base/storage").post(body).build()
        http.newCall(request).execute().use {
            return JsonParser.parseString(it.body!!.string()).asJsonObject.getAsJsonObject("data").get("key").asString
        }
    }

    fun login(email: String, password: String = PASSWORD): JsonObject? =
        data("POST", "/auth/login", mapOf("email" to email, "password" to password))?.asJsonObject

    /** A published free public event owned by [auth]'s user, starting in [startIn] seconds. */
    fun publishEvent(auth: JsonObject, title: String = "Event " + UUID.randomUUID().toString().take(6),
                     startIn: Long = 3600, admission: String = "FREE", tokens: Long = 0, guests: List<String> = emptyList(), vip: Boolean = false, hosts: List<String> = listOf(auth.userId()),
                     danceFloor: Boolean = false): JsonObject {
        val token = auth.token()
        val now = System.currentTimeMillis() / 1000
        val category = data("GET", "/sys/config")!!.asJsonObject.getAsJsonArray("categories")[0].asJsonObject.get("_id").asString
        val event = data("POST", "/events/initial", mapOf("title" to title, "categoryId" to category, "startSeconds" to now + startIn,
            "endSeconds" to now + startIn + 7200, "admission" to admission, "tokens" to tokens, "layout" to "L_HOST_1",
            "type" to "PUBLIC", "specialGuests" to guests, "vipRoom" to vip, "danceFloor" to danceFloor), token)!!.asJsonObject
        val id = event.get("_id").asString
        data("POST", "/events/$id/organizers", mapOf("organizers" to emptyList<Any>()), token)
        return data("POST", "/events/$id/hosts/1", mapOf("hosts" to hosts), token)!!.asJsonObject
    }

    /** The reset code the server mailed to [email], read from its in-process state. */
    fun otpFor(email: String): String {
        val server = System.getProperties()["zaplife.server"]!!
        val db = server.javaClass.getMethod("getDb").invoke(server)
        val otps = db.javaClass.getMethod("getOtps").invoke(db) as Map<*, *>
        val pair = otps[email.lowercase()]!!
        return pair.javaClass.getMethod("getFirst").invoke(pair) as String
    }

    /** Marks a card token as charged, the answer Stripe would give; the server refuses any other. */
    fun markPaid(card: String) {
        val server = System.getProperties()["zaplife.server"]!!
        val db = server.javaClass.getMethod("getDb").invoke(server)
        @Suppress("UNCHECKED_CAST")
        synchronized(db) { (db.javaClass.getMethod("getPaidCards").invoke(db) as MutableSet<String>) += card }
    }
}

/** What the app holds once AppContentService has run: the server's configuration and categories. */
fun loadAppContent() = SharedPreferencesHelper.storeAppContentModel(GsonHelper.convertJsonStringToJavaObject(
    Backend.data("GET", "/sys/config").toString(), AppContentModel::class.java)!!)

/** The event as the server holds it, seen by [auth]'s user. */
fun held(event: JsonObject, auth: JsonObject) =
    Backend.data("GET", "/events/" + event.get("_id").asString, token = auth.token())!!.asJsonObject

fun tokensHeld(auth: JsonObject) = Backend.data("GET", "/users/tokens", token = auth.token())!!.asJsonObject.get("tokens").asLong

/** Home as the launcher opens it for a signed-in user, with no notification to show. */
fun home() = launch(HomeActivity::class.java, Intent().putExtra("notificationModel", null as NotificationModel?))

fun JsonObject.token(): String = get("token").asString
fun JsonObject.userId(): String = getAsJsonObject("user").get("_id").asString
fun JsonObject.uid(): Int = getAsJsonObject("user").get("uid").asInt
fun JsonObject.email(): String = getAsJsonObject("user").get("email").asString

/** Signs [auth]'s user in the way afterLoginSuccess stores a login. */
fun signIn(auth: JsonObject): UserAuthModel {
    val model = GsonHelper.convertJsonStringToJavaObject(auth.toString(), UserAuthModel::class.java) as UserAuthModel
    SharedPreferencesHelper.removeAllDetails()
    SharedPreferencesHelper.storeAuthToken(model.token)
    SharedPreferencesHelper.storeUserInfoModel(model.userInfoModel)
    SharedPreferencesHelper.storeRememberMeModel(RememberMeModel(false, null, null))
    return model
}

/**
 * A fresh install that is online: SharedPreferencesManager keeps the preferences of the first test's
 * application, so they are emptied here; online is what the sticky connectivity broadcast tells the app.
 */
fun online() {
    // AppController has already opened the socket if the previous test's user looked signed in.
    SocketHelper.disconnectFromSocket()
    SharedPreferencesManager.with(RuntimeEnvironment.getApplication())!!.edit().clear().commit()
    AppHelper.updateNetworkConnectedStatus(true)
    // DialogHelper keeps the dialogs of the previous test's activities; they belong to a looper that is gone.
    DialogHelper::class.java.declaredFields.filter { !Modifier.isFinal(it.modifiers) && !it.type.isPrimitive }
        .forEach { it.isAccessible = true; it.set(null, null) }
    // Robolectric does not start the providers the manifest declares; Picasso.get() needs its own.
    try {
        Picasso.get()
    } catch (e: IllegalStateException) {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }
}

/** The activities the running test built, in the order it built them. */
private val built = mutableListOf<ActivityController<*>>()

/** Builds [cls] as the system starts it (create, start, resume), and keeps it for [closeApp]. */
fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(cls, intent).also { built += it }.setup().get()

/**
 * Ends what a test leaves running, so none of it reaches the next test: the socket closes once the events it
 * already had are handled, the activities the test built finish and go through onStop (which cancels their
 * pending API calls) to onDestroy, and the calls still on their way come back and their callbacks run.
 */
fun closeApp() {
    SocketHelper.disconnectFromSocket()
    waitUntil { !SocketHelper.isConnected() }
    built.asReversed().forEach { it.get().finish(); it.close() }
    built.clear()
    val client = ApiManager::class.java.getDeclaredField("client").apply { isAccessible = true }.get(ApiManager.instance) as OkHttpClient?
    waitUntil { client == null || client.dispatcher.runningCallsCount() == 0 }
    shadowOf(Looper.getMainLooper()).idle()
}

/**
 * A user with a camera taps [image] and takes a photo through the picker dialog: the camera writes its
 * picture through the uri the app hands it, and the crop the app then asks for (uCrop's stand-in) comes back.
 */
fun takePhoto(activity: Activity, image: View) {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
    val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Capture" } }
    shadowOf(activity.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)
    // On a device the public Pictures folder lies under external storage, the root file_paths.xml shares;
    // Robolectric gives each test other folders, so the root moves there, and FileProvider reads it anew.
    ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).parentFile!!.toPath())
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
    Robolectric.buildContentProvider(FileProvider::class.java).create()
    tap(image)
    tapInDialog(R.id.tvTakePhoto)
    waitUntil { activity.started()?.action == MediaStore.ACTION_IMAGE_CAPTURE }
    val capture = shadowOf(activity).nextStartedActivity
    activity.contentResolver.openOutputStream(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)!!)!!.use {
        Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.JPEG, 90, it)
    }
    shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null)
    val crop = activity.waitForStart(UCropActivity::class.java)
    shadowOf(activity).nextStartedActivity
    val cropped = launch(UCropActivity::class.java, crop)
    shadowOf(activity).receiveResult(crop, shadowOf(cropped).resultCode, shadowOf(cropped).resultIntent)
}

/** Runs the main looper, moving its clock on with real time, until [condition] holds (at most [seconds]). */
fun waitUntil(seconds: Long = 8, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + seconds * 1000
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        if (System.currentTimeMillis() > end) fail("condition not met in $seconds s")
        Thread.sleep(50)
    }
}

/** Lets the main looper and the network run for [millis] of real time. */
fun settle(millis: Long) {
    val end = System.currentTimeMillis() + millis
    waitUntil(millis / 1000 + 2) { System.currentTimeMillis() > end }
}

/** A user's tap: AppHelper.shouldProceedClick drops taps closer than 400 ms of real time. */
fun tap(view: View) {
    Thread.sleep(410)
    view.performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

fun View.texts(): List<String> = when (this) {
    is TextView -> listOf(text.toString())
    is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
    else -> emptyList()
}

/** True when the screen (its window or a dialog above it) shows [text]. */
fun Activity.shows(text: String): Boolean =
    window.decorView.texts().any { it.contains(text) } ||
        (ShadowDialog.getLatestDialog() as Dialog?)?.window?.decorView?.texts()?.any { it.contains(text) } == true

/** The activity this one started last, left in place for later checks. */
fun Activity.started(): Intent? = shadowOf(this).peekNextStartedActivity()

/** Waits until this activity starts [cls]; gives the intent as the app sent it. */
fun Activity.waitForStart(cls: Class<*>, seconds: Long = 8): Intent {
    waitUntil(seconds) { started()?.isFor(cls) == true }
    return started()!!
}

/** The first fragment of [cls] anywhere in this activity's fragment tree. */
fun <T : Fragment> FragmentActivity.fragmentOf(cls: Class<T>): T? {
    fun search(manager: FragmentManager): Fragment? = manager.fragments.firstOrNull { cls.isInstance(it) }
        ?: manager.fragments.filter { it.isAdded }.firstNotNullOfOrNull { search(it.childFragmentManager) }
    @Suppress("UNCHECKED_CAST")
    return search(supportFragmentManager) as T?
}

/** True when [fragment]'s view shows [text]. */
fun shows(fragment: Fragment?, text: String) = fragment?.view?.texts()?.any { it.contains(text) } == true

/** Taps the view [id] of the dialog shown last. */
fun tapInDialog(id: Int) {
    waitUntil { ShadowDialog.getLatestDialog()?.let { it.isShowing && it.findViewById<View>(id) != null } == true }
    tap(ShadowDialog.getLatestDialog().findViewById(id))
}

fun Intent.isFor(cls: Class<*>) = component?.className == cls.name

/** This intent as another activity receives it on a device: through a Parcel, so its lists are copies. */
fun Intent.parceled(): Intent {
    val parcel = Parcel.obtain()
    writeToParcel(parcel, 0)
    parcel.setDataPosition(0)
    return Intent.CREATOR.createFromParcel(parcel).also { parcel.recycle() }
}
