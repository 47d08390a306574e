/*
 * Lets the user set a new password: it checks both password fields on the device, fetches an FCM
 * token, and then sends a reset request built from the fields, the "token" intent extra and the
 * FCM token. Control moves through callbacks in a set order: clickedDone starts
 * FirebaseHelper.fetchFcmToken, the token arrives in onFirebaseSuccess, and that method calls
 * ApiHelper.hitApiToResetPaswrd, whose result comes back through onApiSuccess or onApiFailure
 * under the code "RESET_PASWRD". Views are disabled behind a loading dialog before the token
 * fetch. On the error path they are enabled again by showResetPaswrdError, and on success
 * UserAuthSuccessRunnable is run. fcmToken and rememberMeModel are set inside the token callback,
 * before the request is built.
 */
package com.welraro.zaplife.activity

import android.os.Bundle
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.ForgotPaswrdFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.FirebaseHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.FirebaseListener
import com.welraro.zaplife.model.RememberMeModel
import com.welraro.zaplife.model.api.error.ResetPaswrdErrorModel
import com.welraro.zaplife.model.api.request.ResetPaswrdModel
import com.welraro.zaplife.model.api.response.UserAuthModel
import com.welraro.zaplife.model.notification.NotificationModel
import unnamed.EditTextHelper
import unnamed.UserAuthSuccessRunnable

class ResetPaswrdActivity : BaseActivity(), FirebaseListener {

    /**
     * Stays null until a "FETCH_FCM_TOKEN" success arrives, and is then put into the reset
     * request.
     */
    private var fcmToken: String? = null

    /**
     * Created again with false and two nulls on every token success, before the API call; it is
     * internal, so other code in the module can read it.
     */
    internal var rememberMeModel: RememberMeModel? = null

    private lateinit var paswrdValidationWatcher: TextWatcher

    private val onClickListener = View.OnClickListener { v ->
        if (AppHelper.shouldProceedClick()) {
            when (v.id) {
                R.id.btnDone -> {
                    clickedDone()
                }
                // Only the confirm field has a visibility toggle here.
                R.id.ivConfirmPaswrdVisibility -> {
                    val etConfirmPaswrd: EditText = findViewById(R.id.etConfirmPaswrd)
                    val ivConfirmPaswrdVisibility: ImageView = findViewById(R.id.ivConfirmPaswrdVisibility)
                    callShowHidePaswrdVisibilityForEditText(etConfirmPaswrd, ivConfirmPaswrdVisibility)
                }
            }
        }
    }

    // go to home once the user is authenticated
    internal fun callGoToHomeActivity() {
        checkAndGoToHomeActivityAfterAuthentication(null)
    }

    /**
     * Both fields are always checked, so each one can show its own error in the same pass instead
     * of stopping at the first failure.
     */
    private fun clickedDone() {
        LogHelper.debug(TAG, "clickedDone")

        // handle validations
        var isValid = true

        val etPaswrd: EditText = findViewById(R.id.etPaswrd)
        // The checks run in order: empty gives "required", a raw length below R.integer.pass_min
        // gives "invalid", and failing AppHelper.isValidPaswrd on the trimmed text also gives
        // "invalid". The length check counts untrimmed characters, while the rule check sees
        // trimmed text.
        if (EditTextHelper.isEmpty(findViewById(R.id.etPaswrd), "etPaswrd")) {
            isValid = false
            etPaswrd.error = getString(R.string.required)
        } else if (findViewById<EditText>(R.id.etPaswrd).length() < resources.getInteger(R.integer.pass_min)) {
            isValid = false
            etPaswrd.error = getString(R.string.password_invalid)
        } else if (!AppHelper.isValidPaswrd(findViewById<EditText>(R.id.etPaswrd).text.trim().toString())) {
            isValid = false
            etPaswrd.error = getString(R.string.password_invalid)
        } else {
            etPaswrd.error = null
        }

        val etConfirmPaswrd: EditText = findViewById(R.id.etConfirmPaswrd)
        // The confirm field is checked even when the password field already failed.
        if (EditTextHelper.isEmpty(findViewById(R.id.etConfirmPaswrd), "etConfirmPaswrd")) {
            isValid = false
            etConfirmPaswrd.error = getString(R.string.required)
        } else if (findViewById<EditText>(R.id.etConfirmPaswrd).text.toString()
                .compareTo(findViewById<EditText>(R.id.etPaswrd).text.toString()) != 0
        ) {
            isValid = false
            etConfirmPaswrd.error = getString(R.string.password_new_confirm_not_match)
        } else {
            etConfirmPaswrd.error = null
        }

        if (isValid) {
            // If isInternetConnected(true) returns false, nothing is disabled and no request
            // starts.
            if (isInternetConnected(true)) {

                // first disable the views and show the loading dialog
                enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)

                // fetch the fcm token first
                LogHelper.debug(TAG, "fetchFcmToken")
                // The fetch is asynchronous. Its result returns to onFirebaseSuccess or
                // onFirebaseFailure, which act only on the code "FETCH_FCM_TOKEN".
                FirebaseHelper.fetchFcmToken(this)
            }
        }
    }
    /**
     * The error model's paswrd message is put on both fields, and a null message clears both
     * errors.
     */
    private fun updateErrorsOnEditTexts(errorModel: ResetPaswrdErrorModel) {
        findViewById<EditText>(R.id.etPaswrd).error = errorModel.paswrd?.message
        findViewById<EditText>(R.id.etConfirmPaswrd).error = errorModel.paswrd?.message
    }

    /**
     * Passes every argument to the base class unchanged.
     */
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

    // <editor-fold desc="FirebaseListener">
    override fun onFirebaseSuccess(requestCode: String, data: Any?) {
        // Any other request code is ignored.
        if (requestCode == "FETCH_FCM_TOKEN") {

            // we will get fcm token here
            fcmToken = data as String

            // initialize the RememberMeModel object
            rememberMeModel =
                RememberMeModel(
                    false,
                    null,
                    null
                )

            // get the inputs
            val paswrd = EditTextHelper.getText(findViewById<EditText>(R.id.etPaswrd), "etPaswrd")
            // Both inputs are read from the fields when the token arrives, not at click time.
            val confirmPaswrd = EditTextHelper.getText(findViewById<EditText>(R.id.etConfirmPaswrd), "etConfirmPaswrd")

            // token will be received from intent extras
            val token = intent.getStringExtra("token")

            // initialize the request
            val resetPaswrdModel =
                ResetPaswrdModel(
                    token,
                    paswrd,
                    confirmPaswrd,
                    "android",
                    fcmToken!!
                )

            // register the api request
            addToApiRequestCodesList("RESET_PASWRD")
            // The code is registered before the call, and the activity is passed as both context
            // and listener, so the response comes back to onApiSuccess or onApiFailure.
            ApiHelper.hitApiToResetPaswrd(this, "RESET_PASWRD", resetPaswrdModel, this)
        }
    }

    override fun onFirebaseFailure(requestCode: String, message: String?) {
        if (requestCode == "FETCH_FCM_TOKEN") {
            // There is no error object here, so showResetPaswrdError shows the message, or
            // error_occurred when the message is null.
            showResetPaswrdError(null, if (message == null) getString(R.string.error_occurred) else message)
        }
    }

    // </editor-fold desc="FirebaseListener">

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        // The base class sees every failure first; only "RESET_PASWRD" is handled here.
        super.onApiFailure(requestCode, errors, message)
        if (requestCode == "RESET_PASWRD") {
            showResetPaswrdError(errors, message)
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        if (requestCode == "RESET_PASWRD") {
            // If the activity is no longer active, the response is dropped and the views stay
            // disabled.
            if (isActive()) {
                val userAuthModel =
                    GsonHelper.convertJsonStringToJavaObject<UserAuthModel>(
                        data,
                        UserAuthModel::class.java
                    )
                if (userAuthModel != null) {
                    if (isActive()) {
                        // This path does not re-enable views; the success handling is left to
                        // UserAuthSuccessRunnable, which gets the activity, the parsed model and
                        // the message.
                        runOnUiThread(
                            UserAuthSuccessRunnable
                                (this, userAuthModel, message)
                        )
                    }
                } else {

                    // show the common error in dialog
                    showResetPaswrdError(null, getString(R.string.error_occurred))
                }
            }
        }
    }

    /**
     * @param objError      error object from api response
     * @param commonMessage common message
     */
    fun showResetPaswrdError(objError: Any?, commonMessage: String?) {
        // Can be called from any thread, because the UI work is posted with runOnUiThread.
        // isActive is checked before parsing, before posting and again inside the runnable, since
        // the activity may stop being active between those steps.
        if (isActive()) {
            val errorModel: ResetPaswrdErrorModel?
            errorModel =
                if (objError != null) GsonHelper.convertJsonStringToJavaObject<ResetPaswrdErrorModel>(
                    objError,
                    ResetPaswrdErrorModel::class.java
                ) else null
            if (isActive()) {
                runOnUiThread {
                    if (isActive()) {

                        // enable the views
                        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)

                        // update the errors on edit texts
                        if (errorModel != null) {
                            updateErrorsOnEditTexts(errorModel)
                        } else {
                            showErrorMessageView(commonMessage, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only logs the notification's id, type and module id; a null model is ignored.
     */
    override fun onNotificationDialogPositiveEvent(notificationModel: NotificationModel?) {
        if (notificationModel != null) {
            LogHelper.debug(
                TAG,
                "onNotificationDialogPositiveEvent: id- " + notificationModel.id
                        + ", type- " + notificationModel.notificationType + ", moduleId- " + notificationModel.moduleId
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_reset_paswrd)

        // get the views
        val rootView: ConstraintLayout = findViewById(R.id.clRoot)

        // Passes the layout's clRoot ConstraintLayout to the base class.
        updateRootView(rootView)
    }

    // <editor-fold desc="Lifecycle Methods">
    override fun onDestroy() {
        // Only calls the base class.
        super.onDestroy()
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        // Views are wired here, after setContentView in onCreate has inflated them.
        super.onPostCreate(savedInstanceState)

        // setup toolbar
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setUpToolbarWithTitle(toolbar, true, getString(R.string.create_new_paswrd))

        // setup click listeners
        findViewById<ImageView>(R.id.ivConfirmPaswrdVisibility).setOnClickListener(onClickListener)
        findViewById<Button>(R.id.btnDone).setOnClickListener(onClickListener)

        // initialize paswrd validation watcher
        val tvPaswrdValidation: TextView = findViewById(R.id.tvPaswrdValidation)
        val ivPaswrdCheck: ImageView = findViewById(R.id.ivPaswrdCheck)
        paswrdValidationWatcher =
            AppHelper.FormatPaswrdValidationPhraseWatcher(this, tvPaswrdValidation, ivPaswrdCheck)
        // As the user types in the password field, the watcher updates tvPaswrdValidation and
        // ivPaswrdCheck. The confirm field has no watcher.
        findViewById<EditText>(R.id.etPaswrd).addTextChangedListener(paswrdValidationWatcher)

        // enable all the views
        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)

        // init paswrd visibility for the confirm paswrd
        initPaswrdVisibilityForEditText(
            findViewById(R.id.etConfirmPaswrd),
            findViewById(R.id.ivConfirmPaswrdVisibility)
        )

        // add the emoji filters to edit texts
        val emojiInputFilter = AppHelper.emojiFilter
        // appendFilter adds the emoji filter to each field's existing filters, and the returned
        // array is assigned back.
        findViewById<EditText>(R.id.etPaswrd).filters =
            EditTextHelper.appendFilter(
                findViewById(R.id.etPaswrd),
                "etPaswrd",
                "etPaswrd.filters",
                emojiInputFilter
            )
        findViewById<EditText>(R.id.etConfirmPaswrd).filters =
            EditTextHelper.appendFilter(
                findViewById(R.id.etConfirmPaswrd),
                "etConfirmPaswrd",
                "etConfirmPaswrd.filters",
                emojiInputFilter
            )
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // After the base back handling runs, the app goes to the start activity with the
        // ForgotPaswrdFragment simple name and false.
        callGoToStartActivity(ForgotPaswrdFragment::class.java.simpleName, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (AppHelper.shouldProceedClick()) {
            when (item.itemId) {
                // Goes to the same place as the back button, but without calling
                // super.onBackPressed.
                android.R.id.home -> {

                    callGoToStartActivity(ForgotPaswrdFragment::class.java.simpleName, false)
                }
                else ->
                    return super.onOptionsItemSelected(item)

            }
        }
        // Returns true both for a handled home click and for any click dropped by
        // shouldProceedClick.
        return true
    }

    // </editor-fold desc="Lifecycle Methods">
}
