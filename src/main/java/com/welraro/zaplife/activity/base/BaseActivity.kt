/*
 * Shared base for the app's screens. It turns API callbacks, socket events, push notifications and
 * dialog button events into navigation, toasts, snackbars and dialogs, and it offers helpers for
 * fragments, toolbars, drawers, the keyboard and loading views. Navigation carries a "tagFrom"
 * string-list extra holding the TAG of each screen passed through: forward moves append the
 * current TAG and backward moves drop the last entry. API calls are tracked by string request
 * code, added before each call, removed in each ApiListener callback and cancelled in onStop.
 * Subclasses must call updateRootView before onPostCreate, because snackbars attach to that view.
 * Connectivity and socket listeners are registered on resume and released on pause.
 */
package com.welraro.zaplife.activity.base

import android.app.Activity
import android.app.NotificationManager
import android.app.SearchManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.text.method.PasswordTransformationMethod
import android.view.Gravity
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.ConnectionActivity
import com.welraro.zaplife.activity.HomeActivity
import com.welraro.zaplife.activity.HomeSecondActivity
import com.welraro.zaplife.activity.RequestActivity
import com.welraro.zaplife.activity.ShootYourShotListActivity
import com.welraro.zaplife.activity.ShootYourShotLiveActivity
import com.welraro.zaplife.activity.StartActivity
import com.welraro.zaplife.activity.VipRoomLiveActivity
import com.welraro.zaplife.activity.EventLiveActivity
import com.welraro.zaplife.constant.DialogConst
import com.welraro.zaplife.dialog.GiftDialog
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.HomeFragmentType
import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.enums.InvitationStatusType
import com.welraro.zaplife.enums.ShootYourShotInvitationStatusType
import com.welraro.zaplife.fragment.SignInFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DialogHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.helper.NotificationHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.helper.SocketHelper
import com.welraro.zaplife.listener.ApiListener
import com.welraro.zaplife.listener.DialogListener
import com.welraro.zaplife.listener.KeyboardVisibilityListener
import com.welraro.zaplife.listener.NotificationListener
import com.welraro.zaplife.listener.SocketListener
import com.welraro.zaplife.model.LoadFragmentModel
import com.welraro.zaplife.model.RememberMeModel
import com.welraro.zaplife.model.api.request.SendGiftRequestModel
import com.welraro.zaplife.model.api.request.ShootYourShotInvitationModel
import com.welraro.zaplife.model.api.request.ShootYourShotRequestModel
import com.welraro.zaplife.model.api.response.ChatModel
import com.welraro.zaplife.model.api.response.CommentModel
import com.welraro.zaplife.model.api.response.DanceFloorModel
import com.welraro.zaplife.model.api.response.EventModel
import com.welraro.zaplife.model.api.response.GiftModel
import com.welraro.zaplife.model.api.response.ShootYourShotModel
import com.welraro.zaplife.model.api.response.UpdatedTokensWithDataModel
import com.welraro.zaplife.model.api.response.UserAuthModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.api.response.VipRoomModel
import com.welraro.zaplife.model.notification.NotificationModel
import com.welraro.zaplife.model.socket.SocketAppErrorModel
import com.welraro.zaplife.receiver.NetworkConnectivityReceiver
import com.welraro.zaplife.service.AppContentService
import org.json.JSONException

/**
 * Implements the connectivity, socket, API and dialog listener interfaces itself, so `this` is
 * what it passes to ApiHelper, SocketHelper and DialogHelper. Results from those helpers therefore
 * come back into the overridable methods below.
 */
abstract class BaseActivity : AppCompatActivity(),
    NetworkConnectivityReceiver.ConnectivityReceiverListener,
    SocketListener,
    ApiListener,
    DialogListener {
    /**
     * Holds the simple name of the runtime subclass, not of BaseActivity. This is both the log tag
     * and the string pushed into the "tagFrom" trail, which goBackToLastTaggedScreen matches
     * against `simpleName` of the target classes.
     */
    internal val TAG: String = this::class.java.simpleName

    /**
     * Holds the wall-clock milliseconds of the last back press that showed the close confirmation.
     * Starting at 0 means the first press is always far outside the 2000 ms window.
     */
    private var lastBackPressTime: Long = 0
    /**
     * Kept so that each new message can dismiss the one still on screen before showing itself.
     */
    private var snackbar: Snackbar? = null
    /**
     * The snackbar anchor, set through updateRootView. onPostCreate throws while it is null, and
     * onDestroy clears it, after which showSnackbarMessage quietly does nothing.
     */
    private var rootView: View? = null

    /**
     * Each of these toast fields keeps the latest toast of its kind, so the next one can cancel it
     * instead of queueing behind it.
     */
    private var toastImage: Toast? = null
    private var toastMessage: Toast? = null

    /**
     * The one view that touchListener is currently showing as pressed, or null when none is.
     */
    private var selectedView: View? = null

    /**
     * Request codes of API calls still in flight. Each code appears at most once, because
     * addToApiRequestCodesList drops an existing entry before adding.
     */
    private val apiRequestCodes = ArrayList<String>()
    /**
     * Lazily filled from the "tagFrom" extra by getActivityTags. Every tag helper mutates this
     * same cached list.
     */
    private var activityTags: ArrayList<String>? = null
    /**
     * Set together with drawerGravity in setUpNavigationDrawer. Both stay null on screens without
     * a drawer, which makes the drawer helpers no-ops.
     */
    private var drawerLayout: DrawerLayout? = null
    private var drawerGravity: Int? = null
    /**
     * Registered in onPostResume and unregistered in onPause, so it only reports while this screen
     * is in the foreground.
     */
    private val connectivityReceiver: NetworkConnectivityReceiver = NetworkConnectivityReceiver()

    internal var roomId: String? = null
    internal var giftList: ArrayList<List<GiftModel>> = ArrayList()

    /**
     * Handed to NotificationHelper in each onResume. It forwards a notification only while this
     * screen is not finishing and a user is logged in; anything else is dropped.
     */
    private val notificationListener = object : NotificationListener {
        override fun onNotificationReceived(notificationModel: NotificationModel) {
            if (isActive()) {
                LogHelper.debug(
                    TAG,
                    "onNotificationReceived: id- ${notificationModel.id}, type- ${notificationModel.notificationType}, moduleId- ${notificationModel.moduleId}, gifImage- ${notificationModel.giftImage}"
                )
                if (AppHelper.isUserLoggedIn) {
                    afterNotificationReceived(notificationModel)
                }
            }
        }
    }

    /**
     * Returning false leaves the event unconsumed, so normal click handling still runs. Only the
     * first pressed view is tracked. It stays scaled to 0.95 and dimmed to 0.7 until an ACTION_UP
     * or ACTION_CANCEL reaches that same view.
     */
    val touchListener = View.OnTouchListener { view, event ->
        if (selectedView == null && event.action == MotionEvent.ACTION_DOWN) {
            selectedView = view
            view.scaleX = 0.95f
            view.scaleY = 0.95f
            view.alpha = 0.7f
        } else if (selectedView == view && (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL)) {
            selectedView = null
            view.scaleX = 1f
            view.scaleY = 1f
            view.alpha = 1f
        }
        return@OnTouchListener false
    }

    internal fun checkUserNotBlocked(userInfoModel: UserInfoModel): Boolean {
        return true
    }

    /**
     * Sends the accept or reject choice for one invitation, doing nothing beyond the offline
     * snackbar when there is no connection. Accept and reject share one request code, so a second
     * answer sent while the first is pending cancels the first. The reply arrives in onApiSuccess
     * or onApiFailure under that code.
     */
    private fun respondToShootYourShotInvitation(
        shootYourShotId: String,
        status: ShootYourShotInvitationStatusType
    ) {
        if (isInternetConnected(true)) {
            enableDisableViews(
                false,
                EnableDisableType.LOADING_DIALOG,
                null,
                null,
                null,
                null
            )
            val shootYourShotInvitationModel = ShootYourShotInvitationModel(
                shootYourShotId
            )
            val requestCode = "ACCEPT_REJECT_SHOOT_YOUR_SHOT_REQUEST"
            addToApiRequestCodesList(requestCode)
            ApiHelper.hitApiToAcceptRejectShootYourShotInvitation(
                this,
                requestCode,
                status,
                shootYourShotInvitationModel,
                this
            )
        }
    }

    //Fragment
    internal fun addFragment(
        rootContainer: Int,
        nextFragment: Fragment,
        shouldForwardAnim: Boolean
    ) {
        // Adds on top of whatever the container already holds rather than replacing it. The
        // fragment is tagged with its class simple name. commitAllowingStateLoss lets this run
        // after state is saved without throwing, but the change can be lost if the activity is
        // recreated.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Both branches are covered: forward uses the right_in/right_out pair and backward uses
        // left_in/left_out, following the right-is-enter, left-is-back convention noted further
        // down.
        when {
            shouldForwardAnim -> fragmentTransaction.setCustomAnimations(
                R.anim.right_in,
                R.anim.right_out
            )
            !shouldForwardAnim -> fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.left_out)
        }
        fragmentTransaction.add(rootContainer, nextFragment, nextFragment.javaClass.simpleName)
        fragmentTransaction.commitAllowingStateLoss()
    }

    //Fragment
    internal fun addFragmentWithoutAnimation(rootContainer: Int, nextFragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.add(
            rootContainer,
            nextFragment,
            nextFragment.javaClass.simpleName
        )
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Keeps at most one live call per code. For example, a second SEND_GIFT sent while the first
     * is pending first cancels the earlier call through ApiHelper, then records the code once
     * again.
     */
    internal fun addToApiRequestCodesList(requestCode: String) {
        if (apiRequestCodes.remove(requestCode)) {
            ApiHelper.cancelPendingApiCall(requestCode)
        }
        apiRequestCodes.add(requestCode)
    }

    internal fun afterLoginSuccess(
        userAuthModel: UserAuthModel, rememberMeModel: RememberMeModel
    ) {
        // Wipes every stored detail first, so nothing from a previous account survives. It then
        // stores the new token, user info and remember-me data and clears any saved auth error.
        // The Crashlytics id is read back after storing, so it is the new user's id. The content
        // service and the socket connection start only after all of this is stored.
        SharedPreferencesHelper.removeAllDetails()
        SharedPreferencesHelper.storeAuthToken(userAuthModel.token)
        SharedPreferencesHelper.storeUserInfoModel(userAuthModel.userInfoModel)
        SharedPreferencesHelper.storeRememberMeModel(rememberMeModel)
        SharedPreferencesHelper.storeAuthTokenErrorMessage(null)
        FirebaseCrashlytics.getInstance().setUserId(SharedPreferencesHelper.getUserId())
        startLoadAppContentService()
        SocketHelper.connectToSocket()
    }

    /**
     * Routes an incoming notification by the ordinal of its type. Ordinals 2–19 go to a dialog or
     * straight to onNotificationDialogPositiveEvent and return early. Every other ordinal,
     * including a null type, falls through to a generic Continue/Cancel dialog. For example,
     * ordinal 15 with shouldShowDialog false stores the new-request flag and then opens the
     * pending request screen.
     */
    fun afterNotificationReceived(notificationModel: NotificationModel) {
        LogHelper.debug(
            TAG,
            "afterNotificationReceived: notificationType- ${notificationModel.notificationType}, TypeData- $notificationModel"
        )
        // The cases below are NotificationType ordinals
        when (notificationModel.notificationType?.ordinal) {
            // Does not return, so ordinals 12 and 15 set the new-request flag and then also take
            // the dialog-or-direct path in the next `when`.
            12, 15 -> {
                onNewRequestReceived()
            }
        }
        when (notificationModel.notificationType?.ordinal) {
            2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 -> {
                val shouldShowDialog = notificationModel.shouldShowDialog
                if (shouldShowDialog) {
                    showNotificationDialog(notificationModel)
                } else {
                    onNotificationDialogPositiveEvent(notificationModel)
                }
                return
            }
            // Ordinal 19 never shows a confirmation dialog; it goes straight to the gift animation
            // branch of onNotificationDialogPositiveEvent.
            19 -> {
                onNotificationDialogPositiveEvent(notificationModel)
                return
            }
        }

        // Reached only for ordinals outside 2–19 or a null type. `and` evaluates both checks, and
        // the dialog appears only when both title and message are non-blank; otherwise the
        // notification is dropped.
        if (isActive()) {
            if ((!notificationModel.title.isNullOrBlank())
                and (!notificationModel.message.isNullOrBlank())
            ) {
                runOnUiThread {
                    DialogHelper.showPositiveNegativeAlertDialog(
                        this,
                        DialogConst.REQUEST_CODE.NOTIFICATION,
                        notificationModel.title,
                        notificationModel.message,
                        getString(R.string.text_continue),
                        getString(R.string.cancel),
                        notificationModel,
                        this
                    )
                }
            }
        }
    }

    private fun openShootYourShotList() {
        goToShootYourShotListActivity()
    }

    private fun openConnectionActivity() {
        goToConnectionActivity()
    }

    /**
     * Two presses within 2000 ms fall through to the framework's back handling. For example,
     * presses at 10000 and 11500 ms differ by 1500, so the app closes. A press at 13000 ms after
     * one at 10000 ms differs by 3000, so it shows the confirmation again and restarts the window
     * at 13000.
     */
    internal fun callForCloseApp() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressTime < 2000) {
            callSuperOnBackPressed()
        } else {
            lastBackPressTime = System.currentTimeMillis()
            val errorMessage = getString(R.string.close_app_confirmation)
            showErrorMessageView(errorMessage, false)
        }
    }

    internal fun callGoToStartActivity(fragmentName: String, shouldForwardAnim: Boolean) {
        // Always finishes this screen. Forward keeps the trail and appends this TAG; backward
        // drops its last entry.
        goToStartActivityWithFragment(fragmentName, shouldForwardAnim, false)
    }

    /**
     * Empties the trail first, so StartActivity receives an empty list. finishAffinity closes this
     * activity and those below it in the task before the backward intent to the sign-in fragment
     * is fired.
     */
    internal fun callGoToStartActivityAfterLogout() {
        getActivityTags().clear()
        val fragmentName = SignInFragment::class.java.simpleName
        goToStartActivityWithFragment(fragmentName, false, true)
    }

    internal  fun callPhoneNumber(countryCode: String?, number: String?) {
        val intent = Intent(Intent.ACTION_VIEW)
        // The URI is built from "tel: ", then the country code, then the number, with nothing
        // placed between the code and the number.
        intent.data = Uri.parse("tel: $countryCode$number")
        startActivity(intent)
    }

    /**
     * Reached from the positive button of the REQUEST_SHOOT_YOUR_SHOT dialog. The result comes
     * back under the SEND_SHOOT_YOUR_SHOT_REQUEST code in onApiSuccess or onApiFailure.
     */
    internal  fun callShootYourShotRequestProcess(shootYourShotRequestModel: ShootYourShotRequestModel) {
        if (isInternetConnected(true)) {
            enableDisableViews(
                false,
                EnableDisableType.LOADING_DIALOG,
                null,
                null,
                null,
                null
            )
            val requestCode = "SEND_SHOOT_YOUR_SHOT_REQUEST"
            addToApiRequestCodesList(requestCode)
            ApiHelper.hitApiToSendShootYourShotRequest(
                this,
                requestCode,
                shootYourShotRequestModel,
                this
            )
        }
    }

    internal fun callShowDialogForShootYourShotRequest(shootYourShotRequestModel: ShootYourShotRequestModel) {
        // The token cost from AppHelper is formatted into the message. The request model is passed
        // as dialog data so that onDialogPositiveEvent can cast it back and send it.
        val shootYourShotRequestPriceMessage = String.format(
            getString(R.string.format_shoot_your_shot_request_description),
            AppHelper.getShootYourShotTokens()
        )
        DialogHelper.showPositiveNegativeAlertDialog(
            this,
            DialogConst.REQUEST_CODE.REQUEST_SHOOT_YOUR_SHOT,
            null,
            shootYourShotRequestPriceMessage,
            getString(R.string.text_continue),
            getString(R.string.cancel),
            shootYourShotRequestModel,
            this
        )
    }

    /**
     * The icon's selected state records whether the field is masked, so passing its negation flips
     * it. For example, a selected icon yields false, which removes the mask and unselects the
     * icon.
     */
    internal fun callShowHidePaswrdVisibilityForEditText(etPaswrd: EditText, ivPaswrdVisibility: ImageView) {
        setPasswordVisibility(etPaswrd, ivPaswrdVisibility, !ivPaswrdVisibility.isSelected)
    }

    /**
     * The only route in this class to the framework's back behavior, because onBackPressed below
     * is overridden with an empty body.
     */
    fun callSuperOnBackPressed() {
        super.onBackPressed()
    }

    /**
     * Asks for refreshed token counts; a success opens the updated-tokens dialog. When offline,
     * the snackbar from isInternetConnected and an error toast both appear.
     */
    internal fun callToHitUpdateTokensApiProcess() {
        if (isInternetConnected(true)) {
            enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            val requestCode = "FETCH_UPDATED_TOKENS"
            addToApiRequestCodesList(requestCode)
            ApiHelper.hitApiToFetchUpdatedTokens(this, requestCode, this)
        } else {
            val errorMessage = getString(R.string.no_internet_connection)
            if (isActive()) {
                runOnUiThread { showErrorToast(errorMessage) }
            }
        }
    }

    internal fun cancelAllPendingApiCalls() {
        // The codes are not removed from apiRequestCodes here; entries leave the list only through
        // removeFromApiRequestCodesList.
        ApiHelper.cancelPendingApiCalls(apiRequestCodes)
    }

    /**
     * Matches codes containing the text anywhere, not only at the start. For example, "GIFT"
     * selects "SEND_GIFT". Matching codes stay in the list.
     */
    internal fun cancelAllSpecificPendingApiCalls(startingWith: String) {
        val list = apiRequestCodes.filter { requestCode -> requestCode.contains(startingWith) }
        ApiHelper.cancelPendingApiCalls(list)
    }

    internal fun cancelToastMessage() {
        toastMessage?.cancel()
    }

    internal fun checkAndGoToHomeActivityAfterAuthentication(notificationModel: NotificationModel?) {
        // Always moves forward and finishes, passing the possibly null notification on to
        // HomeActivity.
        goToHomeActivity(true, notificationModel)
    }

    internal fun closeSnackbarMessage() {
        snackbar?.dismiss()
    }

    internal fun closeToastImage() {
        toastImage?.cancel()
    }

    /**
     * With status true, a running pull-to-refresh spinner means the separate progress and
     * load-more views are hidden. Otherwise the progress view is shown and swiping is disabled, so
     * a pull can't start a second load. With status false, swiping is re-enabled and the spinner
     * stopped. A null swipeRefresh leaves every view untouched.
     */
    private fun setSwipeRefreshAndProgressVisibility(
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?,
        status: Boolean
    ) {
        if (swipeRefresh != null) {
            if (status) {
                if (swipeRefresh.isRefreshing) {
                    //To enable Load more progress bar, disable refresh progress and disable SwipeRefreshLayout
                    setProgressVisibility(progressView, false)
                    setLoadMoreVisibility(layoutLoadMore, false)
                } else {
                    //To enable refresh progress, disable other progress and disable SwipeRefreshLayout
                    setProgressVisibility(progressView, true)
                    swipeRefresh.isEnabled = false
                }
            } else {
                if (!swipeRefresh.isEnabled) {
                    //To disable refresh progress, disable other progress and enable SwipeRefreshLayout
                    swipeRefresh.isEnabled = true
                }
                swipeRefresh.isRefreshing = false
            }
        }
    }

    fun disableSwipeForNavigationDrawer() {
        // Only blocks opening by gesture; openCloseNavigationDrawer can still open the drawer
        // programmatically.
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun dispatchTouchEvent(motionEvent: MotionEvent): Boolean {
        // Events with more than one pointer are consumed here before any view sees them, so
        // multi-touch gestures never reach the screen.
        if (motionEvent.pointerCount > 1) {
            return true
        }
        // Hide the keyboard when the touch lands outside the focused EditText
        val currentFocus = currentFocus
        if (currentFocus != null && currentFocus is EditText && ((motionEvent.action == MotionEvent.ACTION_UP) or (motionEvent.action == MotionEvent.ACTION_MOVE))) {
            if (!currentFocus.javaClass.simpleName.startsWith("android.webkit.")) {
                val scrcoords = IntArray(2)
                currentFocus.getLocationOnScreen(scrcoords)
                // Turns the raw screen point into the focused view's parent coordinates:
                // subtracting the view's screen position gives an offset inside the view, and
                // adding left/top shifts it. For example, a view at screen x 100 with left 20 and
                // right 220, touched at raw x 350, gives 270, which is outside.
                val x = motionEvent.rawX + currentFocus.left - scrcoords[0]
                val y = motionEvent.rawY + currentFocus.top - scrcoords[1]
                if (x < currentFocus.left || x > currentFocus.right || y < currentFocus.top || y > currentFocus.bottom) {
                    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(window.decorView.applicationWindowToken, 0)
                    // Focus is cleared on an UP or MOVE outside the focused EditText's bounds,
                    // together with hiding the keyboard.
                    currentFocus.clearFocus()
                }
            }
        }
        return super.dispatchTouchEvent(motionEvent)
    }

    /**
     * The extra is read only while the cache is null, and an absent extra becomes an empty list.
     * Later setIntent calls don't refresh an already cached list.
     */
    private fun getActivityTags(): ArrayList<String> {
        if (activityTags == null) {
            activityTags = intent.getStringArrayListExtra("tagFrom")
        }
        if (activityTags == null) {
            activityTags = ArrayList()
        }
        return activityTags!!
    }

    internal fun enableDisableIconArrow(shouldDisplayHomeAsUpEnabled: Boolean): Unit? {
        // Returns null when no action bar has been set.
        val supportActionBar = supportActionBar
        return supportActionBar?.setDisplayHomeAsUpEnabled(shouldDisplayHomeAsUpEnabled)
    }

    /**
     * Transient views: Layouts and its views like FrameLayout, RelativeLayout, LinearLayout etc
     * */
    internal open fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String? = null,
        swipeRefresh: SwipeRefreshLayout? = null,
        layoutLoadMore: View? = null,
        progressView: View? = null
    ) {
        // status false means "busy", so most branches pass !status to show their indicator. For
        // example, (false, LOADING_DIALOG) shows the loading dialog and (true, LOADING_DIALOG)
        // hides it. A null type does nothing.
        when (enableDisableType) {
            EnableDisableType.ALL -> {
                DialogHelper.showHideLoadingDialog(this, !status, "")
                // In the ALL branch the progress view is shown first, and the swipe helper that
                // follows may hide it again when a pull-to-refresh is already running.
                setProgressVisibility(progressView, !status)
                setLoadMoreVisibility(layoutLoadMore, !status)
                setSwipeRefreshAndProgressVisibility(
                    swipeRefresh,
                    layoutLoadMore,
                    progressView,
                    !status
                )
            }
            EnableDisableType.LOADING_DIALOG -> DialogHelper.showHideLoadingDialog(
                this,
                !status,
                message
            )
            EnableDisableType.REFRESH_PROGRESS_AND_LOAD_MORE_PROGRESS -> {
                setSwipeRefreshAndProgressVisibility(
                    swipeRefresh,
                    layoutLoadMore,
                    progressView,
                    !status
                )
                // Runs after the swipe helper and sets the progress view directly from status. For
                // example, status false while not refreshing: the helper shows progress and
                // disables swiping, this line then hides progress, and load-more becomes visible.
                setProgressVisibility(progressView, status)
                setLoadMoreVisibility(layoutLoadMore, !status)
            }
            EnableDisableType.LOAD_MORE_AND_OTHER_VIEWS -> {
                setProgressVisibility(progressView, !status)
                setSwipeRefreshAndProgressVisibility(
                    swipeRefresh,
                    layoutLoadMore,
                    progressView,
                    !status
                )
            }
            EnableDisableType.OTHER_VIEWS -> {
                setSwipeRefreshAndProgressVisibility(
                    swipeRefresh,
                    layoutLoadMore,
                    progressView,
                    !status
                )
            }
            EnableDisableType.PROGRESS_BAR -> setProgressVisibility(progressView, !status)
            EnableDisableType.LOAD_MORE -> setLoadMoreVisibility(layoutLoadMore, !status)
            EnableDisableType.SWIPE_REFRESH -> setSwipeRefreshAndProgressVisibility(swipeRefresh, layoutLoadMore, progressView, !status)
            null -> {}
        }
    }

    private fun getActivityTagsWith(tagFrom: String?): ArrayList<String> {
        // Appends to this activity's own cached list as well as to the list handed on, so a
        // forward move leaves this TAG at the end of the local trail until onActivityResult or a
        // backward move removes it.
        val activityTags = getActivityTags()
        if (tagFrom != null) {
            activityTags.add(tagFrom)
        }
        return activityTags
    }

    internal fun finishCurrentActivity() {
        // Trims the local trail before finishing, then plays the backward slide.
        removeLastTagFromActivityTags()
        finish()
        overridePendingTransition(R.anim.left_in, R.anim.left_out)
    }

    internal fun finishCurrentActivityForResultCanceled(shouldSlideTransition: Boolean) {
        // No result is set, so a caller waiting in onActivityResult receives RESULT_CANCELED.
        finish()
        if (shouldSlideTransition) {
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    internal fun finishCurrentActivityForResultOk(
        data: Intent,
        shouldSlideTransition: Boolean
    ) {
        // The result must be set before finish() for the caller to receive data and RESULT_OK.
        setResult(Activity.RESULT_OK, data)
        finish()
        if (shouldSlideTransition) {
            overridePendingTransition(R.anim.left_in, R.anim.left_out)
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    /**
     * Drops the last trail entry and hands on the shortened list. For example, a local trail of
     * [Home, EventLive] sends [Home]. The animation is set before finish, matching the other
     * navigation helpers.
     */
    fun fireIntentBackwardWithFinish(intent: Intent) {
        val activityTags = getActivityTags()
        val lastTag = activityTags.lastOrNull()
        if (lastTag != null) {
            getActivityTags().remove(lastTag)
        }
        intent.putExtra("tagFrom", activityTags)
        startActivity(intent)
        overridePendingTransition(R.anim.left_in, R.anim.left_out)
        finish()
    }

    /**
     * This screen stays alive underneath. For example, with a trail of [Home] and TAG
     * EventLiveActivity, the next screen receives [Home, EventLiveActivity], and its
     * goBackToLastTaggedScreen can rebuild EventLiveActivity.
     */
    fun fireIntentForward(intent: Intent) {
        intent.putExtra("tagFrom", getActivityTagsWith(this.TAG))
        startActivity(intent)
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }

    fun fireIntentForwardForResult(
        intent: Intent,
        requestCode: Int,
        shouldFireSlideAnim: Boolean
    ) {
        intent.putExtra("tagFrom", getActivityTagsWith(this.TAG))
        // When the started screen returns, onActivityResult removes the TAG added here, provided
        // it is still the last entry.
        startActivityForResult(intent, requestCode)
        if (shouldFireSlideAnim) {
            overridePendingTransition(R.anim.right_in, R.anim.right_out)
        } else {
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    /**
     * With shouldSkipCurrentTag true the list is passed on unchanged, so the next screen's back
     * trail leads past the one being finished.
     */
    fun fireIntentForwardWithFinish(intent: Intent, shouldSkipCurrentTag: Boolean) {
        when {
            shouldSkipCurrentTag -> {
                intent.putExtra("tagFrom", getActivityTags())
            }
            !shouldSkipCurrentTag -> {
                intent.putExtra("tagFrom", getActivityTagsWith(this.TAG))
            }
        }
        startActivity(intent)
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
        finish()
    }

    internal fun forceLogout(message: String?, dialogListener: DialogListener) {
        // Disconnects the socket first in both cases. With stay-signed-in, stored details are
        // kept, the message is saved as the auth error, and an OK dialog is shown, with any
        // exception from showing it printed. Otherwise everything except remember-me and app
        // content is wiped and a Yes/No dialog is shown. Both dialogs use FORCE_LOGOUT, whose
        // positive event leads to callGoToStartActivityAfterLogout.
        SocketHelper.disconnectFromSocket()
        if (SharedPreferencesHelper.getStaySignInStatus()) {
            SharedPreferencesHelper.storeAuthTokenErrorMessage(message)
            if (isActive()) {
                runOnUiThread {
                    try {
                        DialogHelper.showPositiveAlertDialog(
                            this,
                            DialogConst.REQUEST_CODE.FORCE_LOGOUT,
                            false,
                            null,
                            message,
                            getString(R.string.ok),
                            dialogListener
                        )
                    } catch (exception: Exception) {
                        exception.printStackTrace()
                    }
                }
            }
        } else {
            SharedPreferencesHelper.removeAllDetailsExceptRememberMeAndAppContent()
            if (isActive()) {
                runOnUiThread {
                    DialogHelper.showPositiveNegativeAlertDialog(
                        this,
                        DialogConst.REQUEST_CODE.FORCE_LOGOUT,
                        null,
                        message,
                        getString(R.string.yes),
                        getString(R.string.no),
                        null,
                        dialogListener
                    )
                }
            }
        }
    }

    private fun goToStartActivityWithFragment(
        fragmentName: String, shouldForwardAnim: Boolean,
        shouldFinishAffinity: Boolean
    ) {
        val intent = Intent(this, StartActivity::class.java)
        intent.putExtra("fragmentName", fragmentName)
        when {
            shouldFinishAffinity -> {
                // finishAffinity runs before the intent is fired. The activity object still exists
                // at that point, so startActivity and overridePendingTransition still work.
                finishAffinity()
            }
        }
        when {
            shouldForwardAnim -> {
                fireIntentForwardWithFinish(intent, false)
            }
            !shouldForwardAnim -> {
                fireIntentBackwardWithFinish(intent)
            }
        }
    }

    fun getActiveFragment(resId: Int): Fragment? {
        // Returns whatever fragment currently occupies the container id, or null if it is empty.
        return supportFragmentManager.findFragmentById(resId)
    }

    internal fun getLastTagFromActivityTags(): String? {
        return getActivityTags().lastOrNull()
    }

    /**
     * The goTo methods marked open can be overridden, for example by a screen that is already the
     * target.
     */
    open fun goToConnectionActivity() {
        val intent = Intent(this, ConnectionActivity::class.java)
        fireIntentForward(intent)
    }

    fun goToHomeActivity(shouldForwardAnim: Boolean, notificationModel: NotificationModel?) {
        val intent = Intent(this, HomeActivity::class.java)
        // A null model is put as a null extra, which HomeActivity reads back as null.
        intent.putExtra("notificationModel", notificationModel)
        when {
            shouldForwardAnim -> {
                fireIntentForwardWithFinish(intent, false)
            }
            !shouldForwardAnim -> {
                fireIntentBackwardWithFinish(intent)
            }
        }
    }

    open fun goToHomeSecondActivity(loadFragmentModel: LoadFragmentModel) {
        val intent = Intent(this, HomeSecondActivity::class.java)
        intent.putExtra("loadFragmentModel", loadFragmentModel)
        fireIntentForward(intent)
    }

    open fun goToRequestActivity(invitationStatusType: InvitationStatusType) {
        val intent = Intent(this, RequestActivity::class.java)
        intent.putExtra("InvitationStatusType", invitationStatusType)
        fireIntentForward(intent)
    }

    open fun goToShootYourShotListActivity() {
        val intent = Intent(this, ShootYourShotListActivity::class.java)
        fireIntentForward(intent)
    }

    fun goToShootYourShotLiveActivity(shootYourShotModel: ShootYourShotModel) {
        val intent = Intent(this, ShootYourShotLiveActivity::class.java)
        intent.putExtra("shootYourShotModel", shootYourShotModel)
        fireIntentForward(intent)
    }

    private fun setLoadMoreVisibility(layoutLoadMore: View?, status: Boolean) {
        layoutLoadMore?.visibility = when {
            status -> View.VISIBLE
            !status -> View.GONE
            else -> View.GONE
        }
    }

    /**
     * Also sets the window's soft input mode, so the keyboard stays hidden when the window regains
     * focus.
     */
    internal fun hideSoftKeyboard() {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            window.decorView.applicationWindowToken,
            0
        )
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
    }

    /**
     * Serves both accept and reject replies, because they share one request code. Whenever the
     * body parses to a ShootYourShotModel, the live screen opens; a failed parse shows the error
     * toast.
     */
    private fun handleShootYourShotAcceptResponse(data: Any) {
        if (isActive()) {
            val shootYourShotModel =
                GsonHelper.convertJsonStringToJavaObject(data, ShootYourShotModel::class.java)
            if (shootYourShotModel != null) {
                if (isActive()) {
                    runOnUiThread { goToShootYourShotLiveActivity(shootYourShotModel) }
                }
            } else {
                val errorMessage = getString(R.string.error_occurred)
                if (isActive()) {
                    runOnUiThread { showErrorToast(errorMessage) }
                }
            }
        }
    }

    internal fun initPaswrdVisibilityForEditText(
        etPaswrd: EditText,
        ivPaswrdVisibility: ImageView
    ) {
        // Fields start masked, with the icon selected.
        setPasswordVisibility(etPaswrd, ivPaswrdVisibility, true)
    }

    /**
     * Returns to the screen named by lastTagFromActivityTags, rebuilding its intent from this
     * activity's extras. Missing extras pass on as null, and an unknown tag just finishes.
     */
    internal fun goBackToLastTaggedScreen() {
        when (getLastTagFromActivityTags()) {
            // These names equal the TAG values written by fireIntentForward, since TAG is also the
            // class simple name.
            EventLiveActivity::class.java.simpleName -> {
                val eventLiveIntent = Intent(this, EventLiveActivity::class.java).apply {
                    putExtra("eventModel", intent.getSerializableExtra("eventModel") as EventModel?)
                }
                fireIntentBackwardWithFinish(eventLiveIntent)
            }
            VipRoomLiveActivity::class.java.simpleName -> {
                val vipRoomLiveIntent = Intent(this, VipRoomLiveActivity::class.java).apply {
                    putExtra("eventModel", intent.getSerializableExtra("eventModel") as EventModel?)
                    putExtra("vipRoomModel", intent.getSerializableExtra("vipRoomModel") as VipRoomModel?)
                }
                fireIntentBackwardWithFinish(vipRoomLiveIntent)
            }
            ShootYourShotLiveActivity::class.java.simpleName -> {
                val shootYourShotLiveIntent = Intent(this, ShootYourShotLiveActivity::class.java).apply {
                    putExtra("shootYourShotModel", intent.getSerializableExtra("shootYourShotModel") as ShootYourShotModel?)
                }
                fireIntentBackwardWithFinish(shootYourShotLiveIntent)
            }
            else -> finishCurrentActivity()
        }
    }

    internal fun isActive(): Boolean {
        // Used both before posting and inside posted blocks, because the screen can start
        // finishing between the post and the run.
        return baseContext != null && !this@BaseActivity.isFinishing
    }

    fun isApiRequestCodesEmpty(): Boolean {
        return apiRequestCodes.isEmpty()
    }

    internal fun isInternetConnected(shouldShowToast: Boolean): Boolean {
        when {
            // Only when offline does it also show the no-connection snackbar, and only if
            // shouldShowToast is true.
            AppHelper.isNetworkConnected() -> return true
            else -> {
                if (shouldShowToast) {
                    val errorMessage = getString(R.string.no_internet_connection)
                    showErrorMessageView(errorMessage, false)
                }
            }
        }

        return false
    }

    fun isNavigationDrawerOpen(): Boolean {
        // Assumes drawerGravity was set alongside drawerLayout in setUpNavigationDrawer. Without a
        // drawer it returns false.
        return drawerLayout?.isDrawerVisible(drawerGravity!!) ?: false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogHelper.debug(TAG, "onActivityResult")
        val currentIntent = intent
        // Drop this activity's own tag, added when the result activity was started
        val activityTags = getActivityTags()
        val lastTag = activityTags.lastOrNull()
        if (lastTag != null && lastTag == TAG) {
            getActivityTags().remove(lastTag)
        }
        // Writes the trimmed list back to the current intent as well; it is the same object as the
        // cached list, so both views of the trail agree.
        currentIntent.putExtra("tagFrom", activityTags)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        LogHelper.debug(TAG, "onApiFailure: requestCode- $requestCode")
        // Removed first, so isApiRequestCodesEmpty is already accurate inside the branches. Codes
        // not listed below are only removed here.
        removeFromApiRequestCodesList(requestCode)
        when (requestCode) {
            "FETCH_UPDATED_TOKENS" -> {
                if (isActive()) {
                    runOnUiThread {
                        val errorMessage =
                            if (message.isNullOrBlank())
                                getString(R.string.error_occurred)
                            else
                                message!!
                        showErrorToast(errorMessage)
                    }
                }
            }
            "ACCEPT_REJECT_SHOOT_YOUR_SHOT_REQUEST" -> {
                if (isActive()) {
                    runOnUiThread {
                        val errorMessage =
                            if (message.isNullOrBlank())
                                getString(R.string.error_occurred)
                            else
                                message!!
                        showErrorToast(errorMessage)
                    }
                }
            }
            "SEND_SHOOT_YOUR_SHOT_REQUEST" -> {
                // Despite its name, showErrorToastImage shows a red snackbar rather than a toast.
                showErrorToastImage(message)
            }
            "SEND_GIFT" -> {
                if (isActive()) {
                    // ErrorMessageRunnable performs its own blank-message fallback and isActive
                    // check when it runs.
                    runOnUiThread(ErrorMessageRunnable(this, message))
                }
            }
        }
    }

    override fun onApiForceLogout(requestCode: String, message: String?) {
        LogHelper.debug(TAG, "onApiForceLogout: requestCode- $requestCode")
        removeFromApiRequestCodesList(requestCode)
        // Passes this screen as the listener, so the dialog's positive button reaches
        // onDialogPositiveEvent and the logout navigation.
        forceLogout(message, this)
    }

    /**
     * onApiSuccess method is executing on Background Thread, so if we need to perform UI operation like showing toast, updating views etc use "runOnUiThread"
     * */
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        LogHelper.debug(TAG, "onApiSuccess: requestCode- $requestCode")
        // Like onApiFailure, this removes the code before handling it.
        removeFromApiRequestCodesList(requestCode)
        when (requestCode) {
            "FETCH_UPDATED_TOKENS" -> {
                if (isActive()) {
                    val updatedTokensWithDataModel =
                        GsonHelper.convertJsonStringToJavaObject(data, UpdatedTokensWithDataModel::class.java)
                    if (updatedTokensWithDataModel != null) {
                        if (isActive()) {
                            runOnUiThread {
                                DialogHelper.showUpdatedTokensDialog(
                                    this,
                                    message,
                                    updatedTokensWithDataModel
                                )
                            }
                        }
                    } else {
                        val errorMessage = getString(R.string.error_occurred)
                        // showErrorToast posts to the UI thread itself, so no runOnUiThread is
                        // needed here.
                        showErrorToast(errorMessage)
                    }
                }
            }
            "ACCEPT_REJECT_SHOOT_YOUR_SHOT_REQUEST" -> {
               handleShootYourShotAcceptResponse(data)
            }
            "SEND_SHOOT_YOUR_SHOT_REQUEST" -> {
                if (isActive()) {
                    val shootYourShotModel =
                        GsonHelper.convertJsonStringToJavaObject(data, ShootYourShotModel::class.java)
                    if (shootYourShotModel != null) {
                        if (isActive()) {
                            runOnUiThread {
                              // With false, showSuccessMessageView shows the centered image toast
                              // rather than a snackbar.
                              showSuccessMessageView(message, false)
                            }
                        }
                    } else {
                        val errorMessage = getString(R.string.error_occurred)
                        showErrorToastImage(errorMessage)
                    }
                }
            }
            "SEND_GIFT" -> {
                if (isActive()) {
                    val giftModel =
                        GsonHelper.convertJsonStringToJavaObject(data, GiftModel::class.java)
                    if (giftModel != null) {
                        if (isActive()) {
                            runOnUiThread {
                                val shouldShowMessage = message.isNullOrEmpty()
                                val successMessage = if (shouldShowMessage) "" else message
                                showSuccessMessageView(successMessage, false)
                            }
                        }
                    } else {
                        val errorMessage = getString(R.string.error_occurred)
                        showErrorToast(errorMessage)
                    }
                }
            }
        }
    }

    /**
     * Left empty, so the system back key does nothing unless a subclass overrides this.
     * callForCloseApp and callSuperOnBackPressed reach the framework behavior.
     */
    override fun onBackPressed() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        LogHelper.debug(TAG, "onCreate")
        super.onCreate(savedInstanceState)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        LogHelper.debug(TAG, "onCreateOptionsMenu")
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        LogHelper.debug(TAG, "onDestroy")
        // Clearing the anchor makes later snackbar requests return early instead of building on a
        // destroyed view hierarchy.
        rootView = null
        super.onDestroy()
        Runtime.getRuntime().gc()
    }

    /**
     * POSITIVE and NEGATIVE are routed by request code through the open hooks. The other event
     * types carry their payload in data, which is cast directly, so a payload of the wrong type
     * throws ClassCastException.
     */
    override fun onDialogEventListener(
        dialogEventType: DialogEventType,
        dialogRequestCode: Int,
        data: Any?
    ) {
        when (dialogEventType) {
            DialogEventType.POSITIVE -> {
                onDialogPositiveEvent(dialogRequestCode, data)
            }
            DialogEventType.NEGATIVE -> {
                onDialogNegativeEvent(dialogRequestCode, data)
            }
            DialogEventType.GIFT_SEND -> {
                sendGift(data as GiftModel)
            }
            DialogEventType.SHOOT_YOUR_SHOT_REQUEST_INVITATION -> {
                callShowDialogForShootYourShotRequest(data as ShootYourShotRequestModel)
            }
            DialogEventType.SHOOT_YOUR_SHOT_REQUEST_ACCEPT -> {
                respondToShootYourShotInvitation(
                    (data as ShootYourShotModel).id, ShootYourShotInvitationStatusType.ACCEPT
                )
            }
            DialogEventType.SHOOT_YOUR_SHOT_REQUEST_REJECT -> {
                respondToShootYourShotInvitation(
                    (data as ShootYourShotModel).id, ShootYourShotInvitationStatusType.REJECT
                )
            }
            else -> {
                LogHelper.error(TAG, "onDialogEventListener: dialogEventType- INVALID $dialogRequestCode")
            }
        }
    }

    /**
     * The default only logs; screens that need a negative action override it.
     */
    open fun onDialogNegativeEvent(dialogRequestCode: Int, data: Any?) {
        LogHelper.error(TAG, "onDialogNegativeEvent: requestCode- $dialogRequestCode")
        LogHelper.error(TAG, "onDialogNegativeEvent: dialogEventType- INVALID $dialogRequestCode")
    }

    /**
     * Overrides that don't call super lose these default routes for notifications, force logout
     * and shoot-your-shot dialogs.
     */
    open fun onDialogPositiveEvent(dialogRequestCode: Int, data: Any?) {
        LogHelper.error(TAG, "onDialogPositiveEvent: requestCode- $dialogRequestCode")
        when (dialogRequestCode) {
            DialogConst.REQUEST_CODE.NOTIFICATION -> {
                // The model is nullable here; a null one is ignored by
                // onNotificationDialogPositiveEvent.
                val notificationModel = data as NotificationModel?
                onNotificationDialogPositiveEvent(notificationModel)
            }
            DialogConst.REQUEST_CODE.FORCE_LOGOUT -> {
                callGoToStartActivityAfterLogout()
            }
            DialogConst.REQUEST_CODE.REQUEST_SHOOT_YOUR_SHOT -> {
                val shootYourShotRequestModel = data as ShootYourShotRequestModel
                callShootYourShotRequestProcess(shootYourShotRequestModel)
            }
            DialogConst.REQUEST_CODE.SHOOT_YOUR_SHOT_RESPONSE_SCORED -> {
                val shootYourShotModel = data as ShootYourShotModel
                openConnectionActivity()
            }
            DialogConst.REQUEST_CODE.SHOOT_YOUR_SHOT_RESPONSE_MISSED -> {
                val shootYourShotModel = data as ShootYourShotModel
                openShootYourShotList()
            }
            else -> {
                LogHelper.error(TAG, "onDialogPositiveEvent: dialogEventType- INVALID $dialogRequestCode")
            }
        }
    }

    override fun onNetworkConnectionChanged(isConnected: Boolean) {
        // Every change is pushed to AppHelper, but only a lost connection is announced, as a red
        // snackbar.
        AppHelper.updateNetworkConnectedStatus(isConnected)
        if (!isConnected) {
            showErrorMessageView(getString(R.string.no_internet_connection), false)
        }
    }

    override fun onNewIntent(intent: Intent?) {
        LogHelper.debug(TAG, "onNewIntent")
        super.onNewIntent(intent)
        // Replaces the stored intent so later intent reads see the new extras. A trail already
        // cached by getActivityTags is not re-read.
        setIntent(intent)
    }

    open fun onNewRequestReceived() {
        LogHelper.debug(TAG, "onNewRequestReceived")
        // Only stores a flag; screens showing a request badge can override this to update it
        // immediately.
        SharedPreferencesHelper.storeNewRequestStatus(true)
    }

    /**
     * Routes a notification by the ordinal of its type to a screen or to the gift animation. A
     * null model does nothing, and ordinals without a branch are ignored.
     */
    open fun onNotificationDialogPositiveEvent(notificationModel: NotificationModel?) {
        if (notificationModel != null) {
            LogHelper.debug(
                TAG,
                "onNotificationDialogPositiveEvent: id- ${notificationModel.id}, type- ${notificationModel.notificationType}, moduleId- ${notificationModel.moduleId}, gifImage- ${notificationModel.giftImage}"
            )

            // The cases below are NotificationType ordinals
            when (notificationModel.notificationType?.ordinal) {
                // Ordinal 2 opens another user's profile. When moduleId equals the signed-in
                // user's id, nothing opens.
                2 -> {
                    val userId = notificationModel.moduleId
                    LogHelper.debug(TAG, "onShowUserProfileForNotification: userId- $userId")
                    if (userId != SharedPreferencesHelper.getUserId()) {
                        val loadFragmentModel = LoadFragmentModel(HomeFragmentType.OTHER_PROFILE_FRAGMENT)
                        loadFragmentModel.userInfoModel = UserInfoModel(userId)
                        goToHomeSecondActivity(loadFragmentModel)
                    }
                }
                3, 4, 5, 6, 7, 8, 9, 10, 11 -> {
                    goToEventDetailFromNotification(notificationModel.moduleId)
                }
                12, 15 -> {
                    goToRequestActivity(InvitationStatusType.PENDING)
                }
                13, 14 -> {
                    goToEventDetailFromNotification(notificationModel.moduleId)
                }
                // mainModuleId is force-unwrapped for ordinals 16 and 17 and throws
                // NullPointerException if it is absent; ordinal 18 below checks it first and skips
                // navigation.
                16, 17 -> {
                    goToEventDetailFromNotification(notificationModel.mainModuleId!!)
                }
                18 -> {
                    if (notificationModel.mainModuleId != null) {
                        goToEventDetailFromNotification(notificationModel.mainModuleId!!)
                    }
                }
                19 -> {
                    // The gift is built from the notification's own fields: moduleId as id,
                    // giftImage as the animation, giftImagePreview as the still image.
                    val giftModel = GiftModel(notificationModel.moduleId)
                    giftModel.gif = notificationModel.giftImage
                    giftModel.image = notificationModel.giftImagePreview
                    showGiftAnimationDialog(giftModel)
                }
            }
        }
    }

    override fun onPause() {
        LogHelper.debug(TAG, "onPause")
        super.onPause()
        // The listener slot lives on the receiver class, not on this instance. It therefore points
        // only at the most recently resumed screen, and clearing it before unregistering stops
        // late callbacks from reaching a paused screen.
        NetworkConnectivityReceiver.connectivityReceiverListener = null
        unregisterReceiver(connectivityReceiver)
        SocketHelper.unregisterCallbackListener(this)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        LogHelper.debug(TAG, "onPostCreate")
        super.onPostCreate(savedInstanceState)
        // Must be satisfied in onCreate, since onPostCreate runs right after onStart. Otherwise
        // every subclass crashes on launch.
        if (this.rootView == null) {
            throw Exception("Need to call updateRootView method")
        }
    }

    override fun onPostResume() {
        LogHelper.debug(TAG, "onPostResume")
        super.onPostResume()
        // Registered after super.onPostResume, and paired with the unregister in onPause; a
        // mismatch would throw on unregister.
        registerReceiver(
            connectivityReceiver,
            IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        )
        NetworkConnectivityReceiver.connectivityReceiverListener = this
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        LogHelper.debug(TAG, "onPrepareOptionsMenu")
        return super.onPrepareOptionsMenu(menu)
    }

    override fun onResume() {
        LogHelper.debug(TAG, "onResume")
        super.onResume()
        // Each screen becomes the notification target on resume. All of the app's posted
        // notifications are cleared whenever any screen resumes.
        NotificationHelper.with(notificationListener)
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.cancelAll()
        SocketHelper.registerCallbackListener(this)
    }

    /**
     * In this base class, this hook and the other socket hooks that only log do nothing else;
     * overriding them adds behavior.
     */
    override fun onSocketAgoraBroadcastingClients(agoraBroadcastingUIDs: ArrayList<Int>) {
        LogHelper.debug(TAG, "onSocketAgoraBroadcastingClients")
    }

    override fun onSocketAgoraClientRoleUpdateAck() {
        LogHelper.debug(TAG, "onSocketAgoraClientRoleUpdateAck")
    }

    override fun onSocketAppError(appErrorModel: SocketAppErrorModel) {
        LogHelper.debug(TAG, "onSocketAppError")
        // Checked both before posting and inside the posted block, because the screen may start
        // finishing in between. Blank messages are dropped.
        if (isActive()) {
            val message = appErrorModel.message
            if ((!message.isNullOrBlank())) {
                runOnUiThread {
                    if (isActive()) {
                        showErrorMessageView(appErrorModel.message, true)
                    }
                }
            }
        }
    }

    override fun onSocketAppMessage(message: String?) {
        LogHelper.debug(TAG, "onSocketAppMessage")
        if (isActive()) {
            if ((!message.isNullOrBlank())) {
                runOnUiThread {
                    if (isActive()) {
                        showSuccessMessageView(message, true)
                    }
                }
            }
        }
    }

    override fun onSocketChatOnMessage(chatModel: ChatModel) {
        LogHelper.debug(TAG, "onChatOnMessage")
    }

    override fun onSocketConnectionChanged(isConnected: Boolean) {
        LogHelper.debug(TAG, "onSocketConnectionChanged: isConnected- $isConnected")
    }

    override fun onSocketDanceFloor(danceFloorModel: DanceFloorModel) {
        LogHelper.debug(TAG, "onSocketDanceFloor")
    }

    override fun onSocketEventCurrentHostOne(userInfoModel: UserInfoModel) {
        LogHelper.debug(TAG, "onSocketEventCurrentHostOne")
    }

    override fun onSocketEventCurrentHostTwo(userInfoModel: UserInfoModel) {
        LogHelper.debug(TAG, "onSocketEventCurrentHostTwo")
    }

    override fun onSocketEventLive(isEventLive: Boolean) {
        LogHelper.debug(TAG, "onSocketEventLive")
    }

    override fun onSocketGiftReceive(giftModel: GiftModel) {
        LogHelper.debug(TAG, "onSocketGiftReceive")
        LogHelper.debug("onSocketGiftReceive", giftModel.toString())
        // Only gifts addressed to the signed-in user animate here; gifts addressed to others are
        // ignored.
        if (isActive()) {
            if (giftModel.receiverUserInfo?.id == SharedPreferencesHelper.getUserId()) {
                showGiftAnimationDialog(giftModel)
            }
        }
    }

    override fun onSocketRoomGiftReceive(giftModel: GiftModel) {
        LogHelper.debug(TAG, "onSocketRoomGiftReceive")
    }

    override fun onSocketRoomLastMessage() {
        LogHelper.debug(TAG, "onSocketRoomLastMessage")
    }

    override fun onSocketRoomOnMessage(commentModel: CommentModel) {
        LogHelper.debug(TAG, "onSocketRoomOnMessage")
    }

    override fun onSocketRoomSubscribed(roomId: String) {
        LogHelper.debug(TAG, "onSocketRoomSubscribed")
    }

    override fun onSocketRoomUnsubscribed() {
        LogHelper.debug(TAG, "onSocketRoomUnsubscribed")
    }

    override fun onSocketStageInvitation(args: Any) {
        LogHelper.debug(TAG, "onSocketStageInvitation")
    }

    override fun onSocketStageJoined(userInfoModel: UserInfoModel) {
        LogHelper.debug(TAG, "onSocketStageJoined")
    }

    override fun onSocketStageLeft() {
        LogHelper.debug(TAG, "onSocketStageLeft")
    }

    override fun onSocketSysEnded(shootYourShotId: String) {
        LogHelper.debug(TAG, "onSocketSysEnded")
    }

    @Throws(JSONException::class)
    override fun onSocketSysInvitation(shootYourShotModel: ShootYourShotModel) {
        LogHelper.debug(TAG, "onSocketSysInvitation")
        if (isActive()) {
            // The acknowledgement is sent before the dialog is posted, and only while the screen
            // is active. Its JSONException propagates to the caller.
            SocketHelper.sendSysInvitationAck(shootYourShotModel.id)
            runOnUiThread {
                if (isActive()) {
                    DialogHelper.showShootYourShotRequestReceivedDialog(
                        this@BaseActivity,
                        DialogConst.REQUEST_CODE.SHOOT_YOUR_SHOT_REQUEST_RECEIVED,
                        shootYourShotModel,
                        this@BaseActivity
                    )
                }
            }
        }
    }

    /**
     * An accepted invitation and its acknowledgement both open the live screen with the received
     * model.
     */
    override fun onSocketSysInvitationAccepted(shootYourShotModel: ShootYourShotModel) {
        LogHelper.debug(TAG, "onSocketSysInvitationAccepted")
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    goToShootYourShotLiveActivity(shootYourShotModel)
                }
            }
        }
    }

    override fun onSocketSysInvitationAcceptedAck(shootYourShotModel: ShootYourShotModel) {
        LogHelper.debug(TAG, "onSocketSysInvitationAcceptedAck")
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    goToShootYourShotLiveActivity(shootYourShotModel)
                }
            }
        }
    }

    override fun onSocketSysInvitationRejected(shootYourShotModel: ShootYourShotModel) {
        LogHelper.debug(TAG, "onSocketSysInvitationRejected")
    }

    override fun onSocketSysResponse(shootYourShotModel: ShootYourShotModel) {
        LogHelper.debug(TAG, "onSocketSysResponse")
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    // Compared with true and false explicitly because match is nullable; a null
                    // match shows no dialog.
                    if (shootYourShotModel.match == true) {
                        DialogHelper.showShootYourShotResponseScoredDialog(this@BaseActivity, DialogConst.REQUEST_CODE.SHOOT_YOUR_SHOT_RESPONSE_SCORED, shootYourShotModel, this@BaseActivity)
                    }
                    else if (shootYourShotModel.match == false) {
                        DialogHelper.showShootYourShotResponseMissedDialog(this@BaseActivity, DialogConst.REQUEST_CODE.SHOOT_YOUR_SHOT_RESPONSE_MISSED, shootYourShotModel, this@BaseActivity)
                    }
                }
            }
        }
    }

    override fun onSocketTokensUpdated(tokens: Long) {
        LogHelper.debug(TAG, "onSocketTokensUpdated")
        // Routed through the open hook so that screens with a token display can override it.
        onUserTokensUpdated(tokens)
    }

    override fun onSocketVipRoomDeleted(vipRoomId: String) {
        LogHelper.debug(TAG, "onSocketVipRoomDeleted")
    }

    override fun onSocketVipRoomInvitationAccepted(uId: Int) {
        LogHelper.debug(TAG, "onSocketVipRoomInvitationAccepted")
    }

    override fun onSocketVipRoomInvitationRejected(uId: Int) {
        LogHelper.debug(TAG, "onSocketVipRoomInvitationRejected")
    }

    override fun onSocketVipRoomUpdated(vipRoomModel: VipRoomModel) {
        LogHelper.debug(TAG, "onSocketVipRoomUpdated")
    }

    // right - new(enter)
    // left - exist (back)

    override fun onStart() {
        LogHelper.debug(TAG, "onStart")
        super.onStart()
    }

    override fun onStop() {
        LogHelper.debug(TAG, "onStop")
        super.onStop()
        // Hides dialogs and cancels every call this screen still tracks whenever it leaves the
        // foreground.
        DialogHelper.hideAllDialogs()
        cancelAllPendingApiCalls()
    }

    open fun onUserTokensUpdated(tokens: Long) {
        // Tokens are stored before the open gift dialog is refreshed on the UI thread; with no
        // gift dialog, only storage happens.
        SharedPreferencesHelper.storeUserTokens(tokens)
        if (isActive()) {
            val giftDialog = DialogHelper.getGiftDialog()
            if (giftDialog != null) {
                if (isActive()) {
                    runOnUiThread(GiftTokensRunnable(giftDialog, this))
                }
            }
        }
    }

    fun openCloseNavigationDrawer(open: Boolean) {
        // Does nothing until setUpNavigationDrawer has stored both the layout and the gravity.
        if (drawerLayout != null && drawerGravity != null) {
            if (open) {
                drawerLayout!!.openDrawer(drawerGravity!!)
            } else if (!open) {
                drawerLayout!!.closeDrawer(drawerGravity!!)
            }
        }
    }

    private fun showSnackbarMessage(message: String?, shouldShowMessage: Boolean) {
        // Blank messages are ignored. Any visible snackbar is dismissed first, and without a root
        // view nothing is shown. Gray is used when the flag is true, red otherwise.
        if (!message.isNullOrBlank()) {
            closeSnackbarMessage()
            val rootView = rootView ?: return
            snackbar = Snackbar.make(rootView, message, Snackbar.LENGTH_LONG)
            snackbar!!.view.setBackgroundColor(
                ContextCompat.getColor(
                    this, if (shouldShowMessage) R.color.grayMedium else R.color.redError
                )
            )
            snackbar!!.show()
        }
    }

    //Fragment
    internal fun removeFragment(childFragment: Fragment, shouldForwardAnim: Boolean) {
        // Removes through its own commit, with the same animation choice as addFragment.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        when {
            shouldForwardAnim -> fragmentTransaction.setCustomAnimations(
                R.anim.right_in,
                R.anim.right_out
            )
            !shouldForwardAnim -> fragmentTransaction.setCustomAnimations(
                R.anim.left_in,
                R.anim.left_out
            )
        }
        fragmentTransaction.remove(childFragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    //Fragment
    internal fun removeFragmentWithoutAnimation(childFragment: Fragment) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.remove(childFragment)
        fragmentTransaction.commitAllowingStateLoss()
    }

    fun removeFromApiRequestCodesList(requestCode: String) {
        // Removing a code that isn't in the list does nothing.
        apiRequestCodes.remove(requestCode)
    }

    fun removeLastTagFromActivityTags() {
        // An empty trail is left as it is.
        val lastTag = getActivityTags().lastOrNull()
        if (lastTag != null) {
            getActivityTags().remove(lastTag)
        }
    }

    internal fun replaceFragment(
        rootContainer: Int,
        fragment: Fragment,
        shouldForwardAnim: Boolean
    ) {
        // Replace removes every fragment in the container before adding this one under its class
        // simple name.
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        when {
            shouldForwardAnim -> fragmentTransaction.setCustomAnimations(
                R.anim.right_in,
                R.anim.right_out
            )
            !shouldForwardAnim -> fragmentTransaction.setCustomAnimations(
                R.anim.left_in,
                R.anim.left_out
            )
        }
        fragmentTransaction.replace(rootContainer, fragment, fragment.javaClass.simpleName)
        fragmentTransaction.commitAllowingStateLoss()
    }

    /**
     * Runs as two separate transactions, a remove then an add, each with the same animation. It
     * returns newFragment so the caller can keep a reference.
     */
    internal fun replaceSameFragmentAndReturnNewInstance(
        rootContainer: Int,
        oldFragment: Fragment,
        newFragment: Fragment,
        shouldForwardAnim: Boolean
    ): Fragment {
        removeFragment(oldFragment, shouldForwardAnim)
        addFragment(rootContainer, newFragment, shouldForwardAnim)
        return newFragment
    }

    internal fun resetSearchView(searchView: SearchView?) {
        if (searchView != null) {
            // On SearchView, the first call clears any query text and the second then collapses
            // the field, so a view with text ends collapsed and empty.
            searchView.isIconified = true
            searchView.isIconified = true
        }
    }

    fun restartActivity() {
        // Reuses the current intent, extras and trail included, with the forward slide.
        finish()
        startActivity(intent)
        overridePendingTransition(R.anim.right_in, R.anim.right_out)
    }

    /**
     * Re-checks isActive when it runs rather than when it is posted. A blank message falls back to
     * the generic error string.
     */
    inner class ErrorMessageRunnable(
        private val baseActivity: BaseActivity,
        private val errorMessage: String?
    ) : Runnable {
        override fun run() {
            if (baseActivity.isActive()) {
                val errorMessage = if (errorMessage.isNullOrBlank())
                    getString(R.string.error_occurred)
                else
                    errorMessage!!
                baseActivity.showToastMessage(baseActivity, errorMessage)
            }
        }
    }

    inner class GiftTokensRunnable(
        private val giftDialog: GiftDialog,
        private val baseActivity: BaseActivity
    ) : Runnable {
        /**
         * Refreshes the gift dialog only if the screen is still active when the runnable finally
         * runs.
         */
        override fun run() {
            if (baseActivity.isActive()) {
                giftDialog.updateTokens()
            }
        }
    }

    internal fun selectTabAndShowFragment(tabLayout: TabLayout, index: Int) {
        // Posted to the TabLayout's queue, so the selection happens after pending layout of the
        // tabs.
        tabLayout.post(
            TabSelectRunnable(
                tabLayout,
                index
            )
        )
    }

    internal fun sendGift(giftModel: GiftModel) {
        if (isInternetConnected(true)) {
            enableDisableViews(
                false,
                EnableDisableType.LOADING_DIALOG, null,
                null,
                null,
                null
            )

            // receiverUserId is force-unwrapped, so a gift without a receiver throws before any
            // request is made. The token amount is sent as its string form.
            val sendGiftRequestModel = SendGiftRequestModel(
                giftModel.receiverUserId!!,
                giftModel.id
            )
            sendGiftRequestModel.tipJarTokens = giftModel.tokens.toString()
            sendGiftRequestModel.roomId = giftModel.roomId
            val requestCode = "SEND_GIFT"
            addToApiRequestCodesList(requestCode)
            ApiHelper.hitApiToSendGift(this, requestCode, sendGiftRequestModel, this)
        }
    }

    /**
     * Watches the first child of the content view and reads IME visibility from its root insets on
     * every layout pass. The listener fires only on a change, so the first call comes when the
     * keyboard first appears. The observer is never removed.
     */
    fun setKeyboardVisibilityListener(keyboardVisibilityListener: KeyboardVisibilityListener) {
        val contentView = this.findViewById<ViewGroup>(android.R.id.content)
        val childAt = contentView.getChildAt(0)
        childAt.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            private var isKeyboardShown = false

            override fun onGlobalLayout() {
                val isShown = ViewCompat.getRootWindowInsets(childAt)
                    ?.isVisible(WindowInsetsCompat.Type.ime()) ?: false
                if (isShown == isKeyboardShown) {
                    return
                }
                isKeyboardShown = isShown
                keyboardVisibilityListener.onVisibilityChanged(isShown)
            }
        })
    }

    private fun setPasswordVisibility(
        etPaswrd: EditText,
        ivPaswrdVisibility: ImageView,
        shouldShowPaswrd: Boolean
    ) {
        // true applies the password mask and false removes it, so the selected icon state means
        // "masked".
        etPaswrd.transformationMethod = when {
            shouldShowPaswrd -> PasswordTransformationMethod()
            else -> null
        }
        // Puts the cursor back at the end after the transformation change.
        etPaswrd.setSelection(etPaswrd.length())
        ivPaswrdVisibility.isSelected = shouldShowPaswrd
    }

    private fun setProgressVisibility(progressView: View?, status: Boolean) {
        progressView?.visibility = when {
            status -> View.VISIBLE
            !status -> View.GONE
            else -> View.GONE
        }
    }

    fun setUpNavigationDrawer(
        drawerLayout: DrawerLayout,
        drawerGravity: Int,
        shouldDisplayDrawerIcon: Boolean,
        drawerIconResId: Int?
    ) {
        // The toggle stays in sync through the drawer listener. Its toolbar navigation clicks go
        // through AppHelper.shouldProceedClick before toggling. The fields are stored last, which
        // enables the other drawer helpers.
        val toggle = ActionBarDrawerToggle(
            this, drawerLayout,
            R.string.navigation_drawer_open,
            R.string.navigation_drawer_close
        )
        drawerLayout.addDrawerListener(toggle)
        toggle.syncState()
        toggle.isDrawerIndicatorEnabled = shouldDisplayDrawerIcon
        if (drawerIconResId != null) {
            toggle.setHomeAsUpIndicator(drawerIconResId)
        }
        toggle.toolbarNavigationClickListener = View.OnClickListener {
            if (AppHelper.shouldProceedClick()) {
                toggleNavigationDrawer()
            }
        }

        this.drawerLayout = drawerLayout
        this.drawerGravity = drawerGravity
    }

    internal fun setUpSearchView(
        searchView: SearchView?,
        shouldIconistFieldAlwaysVisible: Boolean
    ) {
        if (searchView != null) {
            val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
            // Uses this activity's own searchable configuration. Clicking the view runs
            // resetSearchView.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(componentName))
            searchView.setIconifiedByDefault(shouldIconistFieldAlwaysVisible)
            searchView.setOnClickListener { resetSearchView(searchView) }
        }
    }

    internal fun setUpSwipeRefreshLayout(swipeRefresh: SwipeRefreshLayout) {
        // Only colors the refresh spinner; refresh behavior is driven by the visibility helpers
        // above.
        swipeRefresh.setColorSchemeResources(R.color.swipeRefreshScheme)
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.swipeRefreshBgScheme)
    }

    fun setUpToolbarWithLogo(toolbar: Toolbar, shouldDisplayHomeAsUpEnabled: Boolean) {
        setSupportActionBar(toolbar)
        enableDisableIconArrow(shouldDisplayHomeAsUpEnabled)
        // The built-in title is cleared so that only the layout's own title view shows text.
        supportActionBar!!.setTitle(null)
    }

    fun setUpToolbarWithTitle(
        toolbar: Toolbar,
        shouldDisplayHomeAsUpEnabled: Boolean,
        title: String?,
    ) {
        setSupportActionBar(toolbar)
        enableDisableIconArrow(shouldDisplayHomeAsUpEnabled)
        supportActionBar!!.setTitle(null)
        // Needs a TextView with id tvTitle inside the toolbar layout; without it the title is not
        // shown.
        updateToolbarTitle(toolbar, title)
    }

    internal fun showComingSoonMessageView() {
        LogHelper.debug(TAG, "showComingSoonMessageView")
        // Coming-soon messages are switched off by this flag
        if ("false".toBoolean()) {
            val errorMessage = getString(R.string.coming_soon)
            showSnackbarMessage(errorMessage, true)
        }
    }

    /**
     * Always produces a red snackbar via showSnackbarMessage with false.
     */
    internal fun showErrorMessageView(message: String?, isError: Boolean) {
        showSnackbarMessage(message, false)
    }

    /**
     * Gift paths are expanded into full URLs by MediaHelper before the animation dialog opens.
     */
    internal fun showGiftAnimationDialog(giftModel: GiftModel) {
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    DialogHelper.showImageAnimationDialog(
                        this@BaseActivity,
                        MediaHelper.getCompleteMediaUrl(giftModel.gif),
                        MediaHelper.getCompleteMediaUrl(giftModel.image),
                        ImageType.GIFT_ANIMATION
                    )
                }
            }
        }
    }

    internal fun showHideEmptyListErrorView(tvErrorMsg: TextView?, status: Boolean, msg: String?) {
        if (tvErrorMsg != null) {
            // The text is set even when the view is being hidden.
            tvErrorMsg.text = msg
            tvErrorMsg.visibility = when {
                status -> View.VISIBLE
                !status -> View.GONE
                else -> View.GONE
            }
        }
    }

    /**
     * Blank messages fall back to the generic error text inside ErrorMessageRunnable.
     */
    private fun showErrorToast(msg: String?) {
        if (isActive()) {
            runOnUiThread(ErrorMessageRunnable(this, msg))
        }
    }

    private fun showErrorToastImage(msg: String?) {
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    showErrorMessageView(msg, true)
                }
            }
        }
    }

    private fun showNotificationDialog(notificationModel : NotificationModel) {
        if (isActive()) {
            runOnUiThread {
                if (isActive()) {
                    // Uses the NOTIFICATION request code, so Continue leads through
                    // onDialogPositiveEvent to onNotificationDialogPositiveEvent.
                    DialogHelper.showPositiveNegativeAlertDialog(this@BaseActivity, DialogConst.REQUEST_CODE.NOTIFICATION, notificationModel.title, notificationModel.message,
                        getString(R.string.text_continue), getString(R.string.cancel), notificationModel, this@BaseActivity)
                }
            }
        }
    }

    fun showSoftKeyboard(activity: Activity, editText: EditText?) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Requests the keyboard for the given field with the SHOW_FORCED flag.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED)
    }

    internal fun showSuccessMessageView(message: String?, shouldShowMessage: Boolean) {
        // true shows the message in a gray snackbar. false shows only the image toast, without the
        // message text.
        if (shouldShowMessage) {
            showSnackbarMessage(message, true)
        } else {
            showToastImage()
        }
    }

    internal fun showToastImage() {
        // Cancels the previous image toast, then shows a short, centered toast whose content is
        // the layout_toast_image view.
        closeToastImage()
        toastImage = Toast(applicationContext)
        if (toastImage != null) {
            toastImage!!.setGravity(Gravity.CENTER, 0, 0)
            toastImage!!.duration = Toast.LENGTH_SHORT
            toastImage!!.view =
                layoutInflater.inflate(R.layout.layout_toast_image, null)
            toastImage!!.show()
        }
    }

    /**
     * Builds an event model holding only the id, and hands it to the second home screen to load
     * the detail.
     */
    private fun goToEventDetailFromNotification(eventId: String) {
        LogHelper.debug(TAG, "onShowEventDetailForNotification: vibeId- $eventId")
        val loadFragmentModel = LoadFragmentModel(HomeFragmentType.EVENT_DETAIL_FRAGMENT)
        loadFragmentModel.eventModel = EventModel(eventId)
        goToHomeSecondActivity(loadFragmentModel)
    }

    internal fun showToastMessage(activity: Context?, message: String?) {
        // Blank messages are ignored. A null context falls back to the application context, and
        // the previous text toast is cancelled first.
        if (!message.isNullOrBlank()) {
            cancelToastMessage()
            toastMessage = Toast.makeText(activity ?: applicationContext, message, Toast.LENGTH_LONG)
            if (toastMessage != null) {
                toastMessage!!.show()
            }
        }
    }

    internal fun startLoadAppContentService() {
        // If the platform refuses to start the service, the exception is logged instead of
        // crashing login.
        try {
            startService(Intent(this@BaseActivity, AppContentService::class.java))
        } catch (e: Exception) {
            LogHelper.error(TAG, "startLoadAppContentService: e-${e.message}")
        }
    }

    fun toggleNavigationDrawer() {
        // Reads the current state first, so a drawer that is open or still sliding in gets closed.
        openCloseNavigationDrawer(!this.isNavigationDrawerOpen())
    }

    fun updateRootView(rootView: View) {
        // Must be called before onPostCreate; this view anchors every snackbar.
        this.rootView = rootView
    }

    fun updateToolbarTitle(toolbar: Toolbar, title: String?) {
        val tvTitle = toolbar.findViewById<TextView>(R.id.tvTitle)
        if (tvTitle != null) {
            tvTitle.text = title
            // Selecting the title view lets a marquee-ellipsized title scroll.
            tvTitle.isSelected = true
        }
    }

    inner class TabSelectRunnable(
        private val tabLayout: TabLayout,
        private val index : Int
    ) : Runnable {
        override fun run() {
            // getTabAt returns null for an index outside the tab range.
            tabLayout.selectTab(tabLayout.getTabAt(index))
        }
    }

}
