/*
 * Shows the user's settings, which for now means a push notification switch and a link to the
 * change password screen. On creation, settings cached in SharedPreferences are shown first, and
 * the server is then asked for the current values. Each successful fetch or update parses a
 * UserSettingsModel, stores it in SharedPreferences and keeps it in userSettingsModel. A user
 * toggle of the switch sends an update request. Any change made by code disables the switch while
 * it sets the state, so the change listener does not send a request for it. The request codes
 * passed to ApiHelper are the same strings that onApiSuccess and onApiFailure switch on.
 */
package com.welraro.zaplife.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.CompoundButton

import androidx.appcompat.widget.SwitchCompat
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.base.BaseActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.model.api.request.UpdateUserSettingsModel
import com.welraro.zaplife.model.api.response.UserSettingsModel

import unnamed.ShowApiErrorRunnable
import unnamed.UpdateUserSettingsSuccessRunnable
import unnamed.UpdateUserSettingsUiRunnable

class SettingsActivity : BaseActivity() {

    /**
     * The settings behind the switch. onPostCreate fills it from SharedPreferences, or with a
     * default built from true when nothing is cached. Each parsed server response then replaces
     * it.
     */
    private var userSettingsModel: UserSettingsModel? = null
    private var currentSettingsType: String? = null
    private val changePasswordClickListener = View.OnClickListener {

        // The change password screen opens only when AppHelper.shouldProceedClick() returns true;
        // otherwise the click is ignored.
        if (AppHelper.shouldProceedClick()) {

            when (it.id) {

                R.id.clChangePassword -> {

                    fireIntentForward(
                        Intent(
                            this, ChangePaswrdActivity::class.java
                        )
                    )
                }
            }
        }
    }

    /**
     * Runs for user toggles and also when code sets isChecked; onChangedPushNotificationStatus
     * tells these apart by whether the switch is enabled.
     */
    private val pushNotificationChangeListener =
        CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->

            when (buttonView.id) {

                R.id.switchPushNotification -> {

                    onChangedPushNotificationStatus(isChecked)
                }
            }
        }

    override fun enableDisableViews(
        status: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        swipeRefresh: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {

        super.enableDisableViews(
            status,
            enableDisableType,
            message,
            swipeRefresh,
            layoutLoadMore,
            progressView
        )
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {

        super.onApiFailure(requestCode, errors, message)

        // A failed fetch shows the activity's error view through ShowErrorMessageRunnable, while a
        // failed update goes through ShowApiErrorRunnable; other request codes get only the base
        // handling.
        when (requestCode) {

            "FETCH_USER_SETTINGS" -> {

                if (isActive()) {

                    runOnUiThread(ShowErrorMessageRunnable(this, message))
                }
            }

            "UPDATE_USER_SETTINGS" -> {

                if (isActive()) {

                    runOnUiThread(ShowApiErrorRunnable(this, message))
                }
            }
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {

        super.onApiSuccess(requestCode, data, message)

        when (requestCode) {

            "FETCH_USER_SETTINGS" -> {

                if (isActive()) {

                    // Both request codes parse the same UserSettingsModel shape; when the
                    // converter returns null, the generic error message is shown instead.
                    val model: UserSettingsModel? =
                        GsonHelper.convertJsonStringToJavaObject(data, UserSettingsModel::class.java)

                    if (model != null) {

                        // Stored before the UI work, so a later visit to this screen starts from
                        // the server's values in onPostCreate.
                        SharedPreferencesHelper.storeUserSettingsModel(model)

                        userSettingsModel = model

                        if (isActive()) {

                            runOnUiThread(UpdateUserSettingsUiRunnable(this))
                        }
                    } else {

                        showErrorMessage(getString(R.string.error_occurred))
                    }
                }
            }

            "UPDATE_USER_SETTINGS" -> {

                if (isActive()) {

                    val model: UserSettingsModel? =
                        GsonHelper.convertJsonStringToJavaObject(data, UserSettingsModel::class.java)

                    if (model != null) {

                        SharedPreferencesHelper.storeUserSettingsModel(model)

                        userSettingsModel = model

                        if (isActive()) {

                            // The success runnable receives the server's message; the switch was
                            // already moved by the user, so the UI refresh runnable used after a
                            // fetch is not posted here.
                            runOnUiThread(
                                UpdateUserSettingsSuccessRunnable(
                                    this, message
                                )
                            )
                        }
                    } else {

                        showErrorMessage(getString(R.string.error_occurred))
                    }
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

        setContentView(R.layout.activity_settings)

        val clRoot: ConstraintLayout = findViewById(R.id.clRoot)

        updateRootView(clRoot)
    }

    override fun onDestroy() {

        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        // When AppHelper.shouldProceedClick() rejects the click, returning true consumes the
        // selection so the super implementation never sees it.
        if (AppHelper.shouldProceedClick()) {

            return when (item.itemId) {

                android.R.id.home -> {

                    finishCurrentActivity()

                    true
                }

                else -> {

                    super.onOptionsItemSelected(item)
                }
            }
        } else {

            return true
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {

        super.onPostCreate(savedInstanceState)

        val title: String = getString(R.string.setting)

        val toolbar: Toolbar = findViewById(R.id.toolbar)

        setUpToolbarWithTitle(
            toolbar, true, title
        )

        // Cached values appear at once, and the server fetch below may replace them.
        userSettingsModel = SharedPreferencesHelper.getUserSettingsModel()

        if (userSettingsModel == null) {

            userSettingsModel = UserSettingsModel(true)
        }

        val clChangePassword: ConstraintLayout = findViewById(R.id.clChangePassword)

        clChangePassword.setOnClickListener(changePasswordClickListener)

        val switchPushNotification: SwitchCompat = findViewById(R.id.switchPushNotification)

        // The listener is attached before updateDataInUI sets the checked state, which is why that
        // method disables the switch around the assignment.
        switchPushNotification.setOnCheckedChangeListener(pushNotificationChangeListener)

        enableDisableViews(
            true, EnableDisableType.ALL, null, null, null, null
        )

        updateDataInUI()

        if (isInternetConnected(false)) {

            // This code string has to match the one handled in onApiSuccess and onApiFailure.
            addToApiRequestCodesList("FETCH_USER_SETTINGS")

            ApiHelper.hitApiToFetchUserSettings(
                this, "FETCH_USER_SETTINGS", this
            )
        } else {

            // Offline, the cached or default settings stay on screen next to the error view.
            showErrorMessage(getString(R.string.no_internet_connection))
        }
    }

    private fun showErrorMessage(message: String) {

        if (isActive()) {

            runOnUiThread(ShowErrorMessageRunnable(this, message))
        }
    }

    fun updateDataInUI() {

        if (userSettingsModel != null) {

            val pushNotificationStatus: Boolean =
                userSettingsModel!!.pushNotificationStatus

            val switchPushNotification: SwitchCompat = findViewById(R.id.switchPushNotification)

            // Setting isChecked calls pushNotificationChangeListener right away; with the switch
            // disabled, onChangedPushNotificationStatus sees isEnabled as false and sends nothing.
            // Example: a cached status of false is shown without posting an update for false.
            switchPushNotification.isEnabled = false

            switchPushNotification.isChecked = pushNotificationStatus

            switchPushNotification.isEnabled = true
        }
    }

    // The switch is disabled while its state is set, so the change listener does not send an update
    fun updatePushNotificationStatusSwitch(status: Boolean) {

        val switchPushNotification: SwitchCompat = findViewById(R.id.switchPushNotification)

        switchPushNotification.isEnabled = false

        switchPushNotification.isChecked = status

        switchPushNotification.isEnabled = true
    }

    private fun onChangedPushNotificationStatus(isChecked: Boolean) {

        LogHelper.debug(
            TAG, "onChangedPushNotificationStatus: status- $isChecked"
        )

        val switchPushNotification: SwitchCompat = findViewById(R.id.switchPushNotification)

        // An enabled switch means the user made the change; a disabled one means updateDataInUI or
        // updatePushNotificationStatusSwitch is setting the state.
        if (switchPushNotification.isEnabled) {

            LogHelper.debug(
                TAG, "callUpdatePushNotificationStatusProcess: status- $isChecked"
            )

            currentSettingsType = "PUSH"

            if (isInternetConnected(false)) {

                // A loading dialog is requested while the update runs. The request carries the new
                // checked value, so unchecking the switch sends UpdateUserSettingsModel(false).
                enableDisableViews(
                    false, EnableDisableType.LOADING_DIALOG, null, null, null, null
                )

                val requestModel = UpdateUserSettingsModel(isChecked)

                addToApiRequestCodesList("UPDATE_USER_SETTINGS")

                ApiHelper.hitApiToUpdateUserSettings(
                    this, "UPDATE_USER_SETTINGS", requestModel, this
                )
            } else {

                val message: String = getString(R.string.no_internet_connection)

                // Offline, no request is sent and only the API error runnable is posted.
                if (isActive()) {

                    runOnUiThread(ShowApiErrorRunnable(this, message))
                }
            }
        }
    }

    /**
     * Posted through runOnUiThread. isActive() is checked again in run() because the activity's
     * state can change between posting and running.
     */
    private class ShowErrorMessageRunnable(
        private val activity: SettingsActivity, private val message: String?
    ) : Runnable {

        override fun run() {

            if (activity.isActive()) {

                activity.showErrorMessageView(
                    message, true
                )
            }
        }
    }
}
