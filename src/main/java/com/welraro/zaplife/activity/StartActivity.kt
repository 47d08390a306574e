/*
 * Hosts the start-up screens and moves from them to the reset-password and sign-up screens. It
 * shows a splash, sign-in, forgot-password or OTP fragment in one container. On create it installs
 * StartActivityFactory, asks the Play update manager for update info and handles the launch
 * intent. That intent is either read as push-notification extras into notificationModel or
 * resolved as a Firebase dynamic link. onResume asks for update info again, and the immediate
 * update flow runs under request code 17362, which onActivityResult checks. Handing over to
 * checkAndGoToHomeActivityAfterAuthentication waits on a countdown of two calls to
 * callCheckAndGoToHomeActivityAfterAuthentication.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.ActivityResult.RESULT_IN_APP_UPDATE_FAILED
import com.google.android.play.core.install.model.AppUpdateType.IMMEDIATE
import com.google.firebase.dynamiclinks.ktx.dynamicLinks
import com.google.firebase.ktx.Firebase
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.enums.NotificationType
import com.welraro.zaplife.factory.StartActivityFactory
import com.welraro.zaplife.fragment.ForgotPaswrdFragment
import com.welraro.zaplife.fragment.SignInFragment
import com.welraro.zaplife.fragment.SplashFragment
import com.welraro.zaplife.fragment.VerifyOtpFragment
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.model.notification.NotificationModel
import kotlinx.android.synthetic.main.activity_start.*
import unnamed.DynamicLinkFailureListener
import unnamed.DynamicLinkSuccessListener
import unnamed.UpdateInfoOnCreateListener
import unnamed.UpdateInfoOnResumeListener

class StartActivity : BaseActivity() {
    /**
     * Fragments are created lazily by the load methods and by the splash branch of onPostCreate,
     * then reused, so each screen keeps one instance. The back handling compares the active
     * fragment against these references.
     */
    private var splashFragment: SplashFragment? = null
    private var signInFragment: SignInFragment? = null
    private var forgotPaswrdFragment: ForgotPaswrdFragment? = null
    private var verifyOtpFragment: VerifyOtpFragment? = null
    private lateinit var appUpdateManager: AppUpdateManager
    internal var appUpdateInfo: AppUpdateInfo? = null
    internal var notificationModel: NotificationModel? = null
    private val fragmentFactory = StartActivityFactory()
    /**
     * Countdown for callCheckAndGoToHomeActivityAfterAuthentication: two calls are needed before
     * the hand-over runs.
     */
    private var pendingCallbacks = 2


    internal fun callCheckAndGoToHomeActivityAfterAuthentication() {
        // Pre-decrement means only the call that brings the count exactly to zero proceeds: 2→1
        // waits, 1→0 hands over, and a further call gives -1 and does nothing. The hand-over
        // therefore fires at most once per activity instance.
        if (--pendingCallbacks == 0) {
            checkAndGoToHomeActivityAfterAuthentication(notificationModel)
        }
    }

    internal fun changeLogoPosition() {
        // Animates the logo back to its laid-out position from wherever onPostCreate placed it,
        // which for the splash is the centre of the screen.
        llLogo.animate().translationY(0f)
    }

    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    fun goBack() {
        // Only the three fragments below have back behaviour here. For any other active fragment,
        // such as the splash, this does nothing.
        val fragment = getActiveFragment(flFragmentContainer.id)
        if (fragment == signInFragment) {
            callForCloseApp()
        } else if (fragment == forgotPaswrdFragment) {
            forgotPaswrdFragment?.goBack()
        } else if (fragment == verifyOtpFragment) {
            verifyOtpFragment?.goBack()
        }
    }

    /**
     * The token reaches ResetPaswrdActivity under the "token" extra. isForward only picks which
     * launch helper is used.
     */
    internal fun goToResetPaswrdActivity(isForward: Boolean, token: String) {
        val intent = Intent(this, ResetPaswrdActivity::class.java)
        intent.putExtra("token", token)
        if (isForward) {
            fireIntentForwardWithFinish(intent, false)
        } else if (!isForward){
            fireIntentBackwardWithFinish(intent)
        }
    }

    internal fun goToSignUpActivity(isForward: Boolean) {
        val intent = Intent(this, SignUpActivity::class.java)
        if (isForward) {
            fireIntentForwardWithFinish(intent, false)
        } else if (!isForward){
            fireIntentBackwardWithFinish(intent)
        }
    }

    internal fun loadForgotPaswrdFragment(isInit: Boolean, isForward: Boolean) {
        // The cached instance is reused and given a fresh empty Bundle on each load. isInit adds
        // it to the container without animation, as for the first screen, while later loads
        // replace the current fragment and pass isForward to replaceFragment.
        if (forgotPaswrdFragment == null) {
            forgotPaswrdFragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, ForgotPaswrdFragment::class.java.name) as ForgotPaswrdFragment
        }
        forgotPaswrdFragment!!.arguments = Bundle()
        if (isInit) {
            addFragmentWithoutAnimation(flFragmentContainer.id, forgotPaswrdFragment!!)
        } else {
            replaceFragment(flFragmentContainer.id, forgotPaswrdFragment!!, isForward)
        }
    }

    internal fun loadSignInFragment(isInit: Boolean, isForward: Boolean) {
        // Same pattern as the forgot-password load: one cached instance, a fresh empty Bundle, and
        // either an add or a replace.
        if (signInFragment == null) {
            signInFragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, SignInFragment::class.java.name) as SignInFragment
        }
        signInFragment!!.arguments = Bundle()
        if (isInit) {
            addFragmentWithoutAnimation(flFragmentContainer.id, signInFragment!!)
        } else {
            replaceFragment(flFragmentContainer.id, signInFragment!!, isForward)
        }

    }

    internal fun loadVerifyOtpFragment(isInit: Boolean, isForward: Boolean, emailId: String) {
        if (verifyOtpFragment == null) {
            verifyOtpFragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, VerifyOtpFragment::class.java.name) as VerifyOtpFragment
        }
        // emailId is the only argument, and it is rebuilt on every load, so the OTP screen always
        // gets the latest address.
        val bundle = Bundle()
        bundle.putString("emailId", emailId)
        verifyOtpFragment!!.arguments = bundle
        if (isInit) {
            addFragmentWithoutAnimation(flFragmentContainer.id, verifyOtpFragment!!)
        } else {
            replaceFragment(flFragmentContainer.id, verifyOtpFragment!!, isForward)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the in-app update flow; retry when it was cancelled or failed
        if (requestCode == 17362) {
            // 17362 must match the request code used in startUpdateFlow. RESULT_OK only logs, and
            // any other result code is ignored.
            when (resultCode) {
                RESULT_OK -> {
                    LogHelper.debug(TAG, "onActivityResult: RESULT_OK")
                }
                RESULT_CANCELED -> {
                    LogHelper.debug(TAG, "onActivityResult: RESULT_CANCELED")
                    // The retry needs appUpdateInfo to have been stored; if it is null, nothing
                    // restarts.
                    if (appUpdateInfo != null) {
                        startUpdateFlow(appUpdateInfo!!)
                    }
                }
                RESULT_IN_APP_UPDATE_FAILED -> {
                    LogHelper.debug(TAG, "onActivityResult: RESULT_IN_APP_UPDATE_FAILED")
                    if (appUpdateInfo != null) {
                        startUpdateFlow(appUpdateInfo!!)
                    }
                }
                else -> {}
            }
        }
    }

    override fun onBackPressed() {
        // goBack handles the sign-in, forgot-password and OTP fragments; anything else gets the
        // default handling.
        val fragment = getActiveFragment(flFragmentContainer.id)
        if (fragment == signInFragment || fragment == forgotPaswrdFragment || fragment == verifyOtpFragment) {
            goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Must be set before super.onCreate, because the fragment manager recreates saved
        // fragments during that call and would otherwise use the default factory.
        supportFragmentManager.fragmentFactory = fragmentFactory
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start)
        updateRootView(clRoot)

        appUpdateManager = AppUpdateManagerFactory.create(this)

        LogHelper.debug(TAG, "checkAppUpdateAvailable")
        // The update check starts on every create. Its result goes to UpdateInfoOnCreateListener,
        // which receives this activity.
        appUpdateManager.appUpdateInfo.addOnSuccessListener(UpdateInfoOnCreateListener(this))

        // The launch intent is handled here and later ones in onNewIntent, so a notification or
        // link that arrives while the activity exists takes the same path.
        handleIntent(intent)
    }

    override fun onDestroy() {
        splashFragment = null
        signInFragment = null
        forgotPaswrdFragment = null
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    override fun onNotificationDialogPositiveEvent(notificationModel: NotificationModel?) {
        if (notificationModel != null) {
            LogHelper.debug(TAG, "onNotificationDialogPositiveEvent: id- ${notificationModel.id}, type- ${notificationModel.notificationType}, moduleId- ${notificationModel.moduleId}")
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // When AppHelper.shouldProceedClick() declines the click, true is still returned, so the
        // event is consumed with no action. Only the home/up item is handled here; all others go
        // to super.
        if (AppHelper.shouldProceedClick()) {
            when (item.itemId) {
                android.R.id.home -> {
                    goBack()
                }
                else -> {
                    return super.onOptionsItemSelected(item)
                }
            }
            return true
        }
        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        setUpToolbarWithTitle(toolbar, false, null)
        // The fragmentName extra is compared against class simple names. It lets callers open this
        // screen directly on sign-in or forgot-password with the logo at its laid-out position;
        // any other value, or none, shows the splash.
        val fragmentBackPressAction = intent.getStringExtra("fragmentName")
        if (fragmentBackPressAction == SignInFragment::class.java.simpleName) {
            initLogoPosition()
            loadSignInFragment(true, true)
        } else if (fragmentBackPressAction == ForgotPaswrdFragment::class.java.simpleName) {
            initLogoPosition()
            loadForgotPaswrdFragment(true, true)
        } else {
            val displayMetrics = DisplayMetrics()
            this.windowManager.defaultDisplay.getMetrics(displayMetrics)
            val viewTreeObserver = llLogo.viewTreeObserver
            // Place the logo in the vertical centre of the screen for the splash
            viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener is removed on its first call, so the offset is computed once,
                    // after the logo has a measured height.
                    llLogo.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val viewHeight = llLogo.height
                    // Shifts the logo so its centre sits at half the screen height. Example:
                    // screen height 2000 px, logo y 300 px, height 200 px gives 1000 − 300 − 100 =
                    // 600, so the top moves to 900 and the centre to 1000.
                    llLogo.translationY = (displayMetrics.heightPixels / 2f - llLogo.y) - viewHeight / 2f
                }
            })
            if (splashFragment == null) {
                splashFragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, SplashFragment::class.java.name) as SplashFragment
            }
            addFragmentWithoutAnimation(flFragmentContainer.id, splashFragment!!)
        }

        // Views are enabled for all types once the first fragment has been placed.
        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
    }


    override fun onResume() {
        super.onResume()

        LogHelper.debug(TAG, "checkAppUpdateInProgress")
        // Update info is fetched again on every resume and handled by UpdateInfoOnResumeListener.
        appUpdateManager.appUpdateInfo.addOnSuccessListener(UpdateInfoOnResumeListener(this))
    }

    fun handleIntent(intent: Intent?) {
        if (intent != null) {
            // A "type" extra marks a push-notification intent; any other intent goes to Firebase
            // dynamic link resolution.
            if (intent.hasExtra("type")) {
                LogHelper.debug(TAG, "handleIntentForPushNotification")
                // A logged-out user gets nothing from a notification intent: no model is built and
                // the countdown is not stepped.
                if (AppHelper.isUserLoggedIn()) {
                    val type = intent.getStringExtra("type")
                    val moduleId = intent.getStringExtra("moduleId")
                    LogHelper.debug(TAG, "handleIntent:: type- $type, moduleId- $moduleId")

                    val id = intent.getStringExtra("_id")
                    val title = intent.getStringExtra("title") ?: getString(R.string.blank_string)
                    val message = intent.getStringExtra("message") ?: getString(R.string.blank_string)

                    // The model is built only when id, type and moduleId are all present and
                    // non-blank, while title and message fall back to the blank string resource.
                    // The countdown below is stepped either way.
                    if (!id.isNullOrBlank() && !type.isNullOrBlank() && !moduleId.isNullOrBlank()) {
                        var notificationType: NotificationType? = null
                        try {
                            // valueOf throws on a name that is not in NotificationType. The error
                            // is logged and the model is still built with a null type.
                            notificationType = NotificationType.valueOf(type)
                        } catch (e: Exception) {
                            LogHelper.error(TAG, "handleIntentForPushNotification: notificationType- $notificationType")
                        }

                        this.notificationModel = NotificationModel(id, notificationType, moduleId, title, message).apply {
                            // The model handed over at the end of the countdown carries
                            // shouldShowDialog set to false.
                            this.shouldShowDialog = false
                        }
                    }

                    callCheckAndGoToHomeActivityAfterAuthentication()
                }

            } else {
                LogHelper.debug(TAG, "handleIntentForDynamicLinks")
                // Registering with the activity ties both listeners to its lifecycle, so they are
                // removed when the activity stops.
                Firebase.dynamicLinks.getDynamicLink(intent)
                    .addOnSuccessListener(this, DynamicLinkSuccessListener(this))
                    .addOnFailureListener(this, DynamicLinkFailureListener(this))
            }
        }
    }

    fun initLogoPosition() {
        val displayMetrics = DisplayMetrics()
        this.windowManager.defaultDisplay.getMetrics(displayMetrics)
        val viewTreeObserver = llLogo.viewTreeObserver
        // Used for the sign-in and forgot-password starts. It waits for the first layout, then
        // sets the logo's translation to zero instead of centring it.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                llLogo.viewTreeObserver.removeOnGlobalLayoutListener(this)
                llLogo.translationY = (0f)
            }
        })
    }

    fun startUpdateFlow(appUpdateInfo: AppUpdateInfo) {
        LogHelper.debug(TAG, "startUpdateFlow")
        try {
            // Starts an immediate update under request code 17362, whose result arrives in
            // onActivityResult. Any exception from the manager is only logged, so the screen
            // carries on without the update.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, IMMEDIATE, this@StartActivity, 17362)
        } catch (e: Exception) {
            LogHelper.debug(TAG, "startUpdateFlow: error- ${e.localizedMessage}")
        }
    }
}
