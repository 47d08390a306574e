/*
 * Lets a signed-in user change their password by checking three fields on the device, sending them
 * through ApiHelper under the request code "CHANGE_PASWRD", and handling the result in the
 * BaseActivity callbacks onApiSuccess and onApiFailure. On success it disconnects the socket,
 * clears stored details and goes to the start screen. On failure it puts the server's field errors
 * onto the inputs or shows a general message. The layout is inflated in onCreate, and the views
 * are wired in onPostCreate, so they must not be used before that.
 */
package com.welraro.zaplife.activity

import android.os.Bundle
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.helper.SocketHelper
import com.welraro.zaplife.model.api.error.ChangePaswrdErrorModel
import com.welraro.zaplife.model.api.request.ChangePaswrdModel
import com.welraro.zaplife.model.api.response.UserAuthModel
import com.welraro.zaplife.model.notification.NotificationModel
import kotlinx.android.synthetic.main.activity_change_paswrd.*

class ChangePaswrdActivity : BaseActivity() {

    // Assigned in onPostCreate. Reading it before then throws because it is lateinit.
    private lateinit var paswrdValidationWatcher: TextWatcher

    // ------- Listeners -------
    private val clickListener = View.OnClickListener { view ->
        if (AppHelper.shouldProceedClick()) {
            // Clicks do nothing when AppHelper.shouldProceedClick returns false.
            val viewId = view.id
            when (viewId) {
                R.id.btnSubmit -> clickedUpdate()
                // Only the confirm field has a visibility toggle wired on this screen.
                R.id.ivConfirmPaswrdVisibility -> callShowHidePaswrdVisibilityForEditText(etConfirmPaswrd, ivConfirmPaswrdVisibility)
            }
        }
    }

    // All three checks always run, even after one fails, so every bad field shows its error at
    // once. The request is sent only if none failed.
    private fun clickedUpdate() {
        LogHelper.debug(TAG, "clickedUpdate")

        // Checking validations
        var shouldProceed = true
        var message: String?

        // Validate etOldPaswrd
        message = if (etOldPaswrd.text.toString().isEmpty())
            getString(R.string.required)
        else
            null
        etOldPaswrd.error = message
        if (message != null) shouldProceed = false

        // Validate etNewPaswrd
        message = if (etNewPaswrd.text.toString().isEmpty())
            getString(R.string.required)
        else if (etNewPaswrd.length() < resources.getInteger(R.integer.pass_min) || !AppHelper.isValidPaswrd(etNewPaswrd.text.trim().toString()))
            getString(R.string.password_invalid)
        else if (etNewPaswrd.text.toString().compareTo(etOldPaswrd.text.toString()) == 0)
            getString(R.string.password_old_new_match)
        else
            null
        etNewPaswrd.error = message
        if (message != null) shouldProceed = false

        // Validate etConfirmPaswrd
        message = if (etConfirmPaswrd.text.toString().isEmpty())
            getString(R.string.required)
        else if (etConfirmPaswrd.text.toString().compareTo(etNewPaswrd.text.toString()) != 0)
            getString(R.string.password_new_confirm_not_match)
        else
            null
        etConfirmPaswrd.error = message
        if (message != null) shouldProceed = false

        // Making changePaswrd request
        if (shouldProceed && isInternetConnected(true)) {
            // Shows the loading dialog. showChangePaswrdErrors hides it again on failure. On
            // success it stays up, because the screen is left.
            enableDisableViews(false, EnableDisableType.LOADING_DIALOG)
            val requestModel = ChangePaswrdModel(
                    etOldPaswrd.text.toString(),
                    etNewPaswrd.text.toString(),
                    etConfirmPaswrd.text.toString()
            )
            // The same string is passed to the API call and matched in onApiFailure and
            // onApiSuccess to route the reply here.
            addToApiRequestCodesList("CHANGE_PASWRD")
            ApiHelper.hitApiToChangePaswrd(this@ChangePaswrdActivity, "CHANGE_PASWRD", requestModel, this@ChangePaswrdActivity)
        }
    }

    private fun goBack() {
        finishCurrentActivity()
    }

    // A field missing from the error model gets a null error, which clears any earlier error on
    // that input.
    private fun updateErrorsOnEditTexts(errorModel: ChangePaswrdErrorModel) {
        etOldPaswrd.error = errorModel.oldPassword?.message
        etNewPaswrd.error = errorModel.newPassword?.message
        etConfirmPaswrd.error = errorModel.confirmNewPassword?.message
    }

    override fun enableDisableViews(status: Boolean, enableDisableType: EnableDisableType?, message: String?, swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?, progressView: View?) {
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "CHANGE_PASWRD" -> showChangePaswrdErrors(errors, message)
        }
    }

    // Assumes the base class has already handled the shared parts of the reply before routing by
    // request code.
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "CHANGE_PASWRD" -> {
                // isActive is checked before parsing and again just before posting to the UI
                // thread, so nothing runs on a finishing screen.
                if (isActive()) {
                    val userAuthResponse = GsonHelper.convertJsonStringToJavaObject(data, UserAuthModel::class.java)
                    // A reply that does not parse into UserAuthModel is treated as a failure and
                    // shown with the generic error message.
                    if (userAuthResponse != null) {
                        if (isActive())
                            runOnUiThread {
                                // Clear auth data and go to landing screen
                                SocketHelper.disconnectFromSocket()
                                SharedPreferencesHelper.removeAllDetailsExceptRememberMeAndAppContent()
                                callGoToStartActivityAfterLogout()
                            }
                    } else
                        showChangePaswrdErrors(null, getString(R.string.error_occurred))
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finishCurrentActivity()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_paswrd)
        updateRootView(clRoot)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    // A tapped notification does not navigate away from here. It only shows a message that this
    // screen can't be left. A null model is ignored.
    override fun onNotificationDialogPositiveEvent(notificationModel: NotificationModel?) {
        notificationModel?.let {
            LogHelper.debug(TAG, "onNotificationDialogPositiveEvent: id- ${notificationModel.id}, type- ${notificationModel.notificationType}, moduleId- ${notificationModel.moduleId}")
            showErrorMessageView(getString(R.string.you_cant_leave_this_screen), false)
        }
    }

    // When shouldProceedClick returns false, the item is still consumed by returning true, and
    // nothing happens.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (AppHelper.shouldProceedClick()) {
            when (item.itemId) {
                android.R.id.home -> finishCurrentActivity()
                else -> return super.onOptionsItemSelected(item)
            }
        }
        return true
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)

        // Setting up toolbar with back button
        setUpToolbarWithTitle(toolbar, true, getString(R.string.change_password))

        // Setting click listener on views
        ivConfirmPaswrdVisibility.setOnClickListener(clickListener)
        btnSubmit.setOnClickListener(clickListener)

        // Setting up paswrd validation texts /  watcher
        paswrdValidationWatcher = AppHelper.FormatPaswrdValidationPhraseWatcher(this@ChangePaswrdActivity, tvPaswrdValidation, ivPaswrdCheck)
        // Only the new-password field drives the live hints in tvPaswrdValidation and
        // ivPaswrdCheck.
        etNewPaswrd.addTextChangedListener(paswrdValidationWatcher)

        // Hide all loaders initially
        enableDisableViews(true, EnableDisableType.ALL)

        // Handling toggling visibility of view
        initPaswrdVisibilityForEditText(etConfirmPaswrd, ivConfirmPaswrdVisibility)

        // Handling Emoji Filter
        val emojiFilter = AppHelper.emojiFilter
        // The emoji filter is appended so that filters already set on each field, such as a length
        // limit from the layout, keep working.
        etOldPaswrd.filters = etOldPaswrd.filters + emojiFilter
        etNewPaswrd.filters = etNewPaswrd.filters + emojiFilter
        etConfirmPaswrd.filters = etConfirmPaswrd.filters + emojiFilter
    }

    // ------- Other methods -------
    private fun showChangePaswrdErrors(errors: Any?, message: String?) {
        // The errors are parsed into a per-field model. If there are no errors, or they don't
        // parse, the message is shown in the general error view instead. In both cases the views
        // are re-enabled on the UI thread.
        if (isActive()) {
            val errorModel = if (errors != null) {
                GsonHelper.convertJsonStringToJavaObject(errors, ChangePaswrdErrorModel::class.java)
            } else {
                null
            }
            runOnUiThread {
                if (isActive()) {
                    enableDisableViews(true, EnableDisableType.ALL)
                    if (errorModel != null) {
                        updateErrorsOnEditTexts(errorModel)
                    } else {
                        showErrorMessageView(message, true)
                    }
                }
            }
        }
    }
}
