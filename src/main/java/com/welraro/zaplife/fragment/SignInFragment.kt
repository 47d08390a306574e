/*
 * Checks an email and password form, then signs in with two asynchronous steps. The FCM token is
 * requested, and when it arrives in onFirebaseSuccess the login request is sent with it. The login
 * result comes back to onApiSuccess or onApiFailure. A parsed UserAuthModel goes to
 * SignInSuccessHandler on the UI thread; otherwise field errors or a common error are shown. On
 * start, saved remember-me details are restored into the form. After a forced logout with
 * stay-signed-in on, a notice is shown and sign-in is repeated automatically.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.StartActivity
import com.welraro.zaplife.activity.base.DialogRunnable
import com.welraro.zaplife.constant.ApiConst
import com.welraro.zaplife.enums.DialogEventType
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.FirebaseHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.FirebaseListener
import com.welraro.zaplife.model.RememberMeModel
import com.welraro.zaplife.model.api.error.LoginErrorModel
import com.welraro.zaplife.model.api.request.LoginModel
import com.welraro.zaplife.model.api.response.UserAuthModel
import kotlinx.android.synthetic.main.fragment_sign_in.*
import unnamed.RestoreRememberMeTask
import unnamed.SignInSuccessHandler

/**
 * Email and password sign in. The FCM token is fetched first, and the login request is sent once it
 * arrives.
 */
class SignInFragment : BaseFragment(), FirebaseListener {

    /**
     * Built from the form when the token arrives, and stored by afterLoginSuccess.
     */
    var rememberMeModel: RememberMeModel? = null

    /**
     * Set from the Firebase result and read only to build the login request.
     */
    private var fcmToken: String? = null

    private val clickListener = View.OnClickListener { v ->
        if (AppHelper.shouldProceedClick()) {
            when (v.id) {
                R.id.btnSignIn -> clickedSignIn()
                R.id.ivPaswrdVisibility -> callShowHidePaswrdVisibilityForEditText(etPaswrd, ivPaswrdVisibility)
                // A null activity skips the call; a host that is not a StartActivity makes the
                // cast throw.
                R.id.tvForgotPaswrd -> (activity as StartActivity?)?.loadForgotPaswrdFragment(false, true)
                R.id.tvSignUp -> (activity as StartActivity?)?.goToSignUpActivity(true)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign_in, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        btnSignIn.setOnClickListener(clickListener)
        ivPaswrdVisibility.setOnClickListener(clickListener)
        tvForgotPaswrd.setOnClickListener(clickListener)
        tvSignUp.setOnClickListener(clickListener)

        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
        // The form starts enabled, and the home icon is disabled on this screen.
        enableDisableHomeIcon(false)

        // The emoji filter is added to the filters the field already has, so any filter set
        // earlier is kept.
        etEmail.filters = arrayOf(*etEmail.filters, AppHelper.emojiFilter)
        etPaswrd.filters = arrayOf(*etPaswrd.filters, AppHelper.emojiFilter)
        initPaswrdVisibilityForEditText(etPaswrd, ivPaswrdVisibility)

        val savedRememberMeModel = SharedPreferencesHelper.getRememberMeModel()
        if (savedRememberMeModel != null) {
            // Posted so the restore runs on a later main-loop turn. The auto sign-in below is
            // posted after it, and posts run in order, so the form already holds the remembered
            // email and password when clickedSignIn reads it.
            view?.post(RestoreRememberMeTask(savedRememberMeModel, this))
        }

        // After a forced logout with stay-signed-in on, the stored message is shown and the
        // remembered credentials sign in again.
        val staySignInStatus = SharedPreferencesHelper.getStaySignInStatus()
        cbStaySignIn.isChecked = staySignInStatus
        val authTokenErrorMessage = SharedPreferencesHelper.getAuthTokenErrorMessage()
        // Both conditions are needed. A message without stay-signed-in, or stay-signed-in without
        // a message, leaves the form for manual sign-in.
        if (staySignInStatus && !authTokenErrorMessage.isNullOrBlank()) {
            baseActivity?.let {
                view?.post(DialogRunnable(0, it, authTokenErrorMessage, this))
            }
            // Auto sign-in needs remember-me on and both credentials present; otherwise only the
            // notice is shown.
            if (savedRememberMeModel?.rememberMeStatus == true
                && !savedRememberMeModel.email.isNullOrBlank() && !savedRememberMeModel.paswrd.isNullOrBlank()) {
                view?.post { if (isActive) clickedSignIn() }
            }
        }
    }

    private fun clickedSignIn() {
        LogHelper.debug(TAG, "clickedSignIn")

        var isValid = true
        // The email is trimmed and the password is kept as typed. Both fields are checked every
        // time, so both errors can show at once: an empty email and a password of spaces each get
        // "required".
        val email = etEmail.text.toString().trim()
        etEmail.error = when {
            email.isEmpty() -> {
                isValid = false
                getString(R.string.required)
            }
            // The format is checked only for an email that is not empty.
            !AppHelper.isValidEmail(email) -> {
                isValid = false
                getString(R.string.invalid_format)
            }
            else -> null
        }
        etPaswrd.error = if (etPaswrd.text.toString().isBlank()) {
            isValid = false
            getString(R.string.required)
        } else {
            null
        }

        // Nothing is sent while a field is invalid or there is no connection.
        if (isValid && isInternetConnected(true)) {
            // Views stay disabled until the login succeeds or showSignInError re-enables them.
            enableDisableViews(false, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            LogHelper.debug(TAG, "fetchFcmToken")
            FirebaseHelper.fetchFcmToken(this)
        }
    }

    private fun updateErrorsOnEditTexts(errorModel: LoginErrorModel) {
        etEmail.error = errorModel.email?.message
        etPaswrd.error = errorModel.password?.message
    }

    internal fun updateRememberMeCheck(status: Boolean) {
        cbRememberMe.isChecked = status
    }

    internal fun updateEmailEditText(email: String?) {
        etEmail.setText(email)
    }

    internal fun updatePasswordEditText(paswrd: String?) {
        etPaswrd.setText(paswrd)
    }

    // go to home once the user is authenticated
    fun callGoToHomeActivity() {
        // Stored after afterLoginSuccess, which clears every stored detail first.
        SharedPreferencesHelper.storeStaySignInStatus(cbStaySignIn.isChecked)
        baseActivity?.checkAndGoToHomeActivityAfterAuthentication(null)
    }

    override fun onFirebaseSuccess(requestCode: String, data: Any?) {
        if (requestCode == "FETCH_FCM_TOKEN" && isActive) {
            // data must be a String here, or the cast throws.
            fcmToken = data as String

            val email = etEmail.text.toString().trim()
            val paswrd = etPaswrd.text.toString()
            // With remember-me off, the model holds only the false flag and no credentials.
            rememberMeModel = if (cbRememberMe.isChecked) {
                RememberMeModel(true, email, paswrd)
            } else {
                RememberMeModel(false, null, null)
            }

            // The login uses the values read in this callback, not those at click time; the fields
            // stay disabled in between.
            val loginModel = LoginModel(email, paswrd, ApiConst.VALUE.DEVICE_TYPE, fcmToken!!)
            addToApiRequestCodesList("LOGIN")
            ApiHelper.hitApiToLoginUser(activity!!, "LOGIN", loginModel, this)
        }
    }

    override fun onFirebaseFailure(requestCode: String, message: String?) {
        if (requestCode == "FETCH_FCM_TOKEN" && isActive) {
            // A failure with no message falls back to the generic error, and the form is enabled
            // again.
            showSignInError(null, message ?: getString(R.string.error_occurred))
        }
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "LOGIN" -> if (isActive) {
                val userAuthModel =
                    GsonHelper.convertJsonStringToJavaObject(data, UserAuthModel::class.java) as UserAuthModel?
                if (userAuthModel != null) {
                    // isActive is checked again before the handler is posted to the UI thread.
                    if (isActive) activity?.runOnUiThread(SignInSuccessHandler(this, userAuthModel))
                } else {
                    // A body that does not parse is treated as a failed login.
                    showSignInError(null, getString(R.string.error_occurred))
                }
            }
        }
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "LOGIN" -> showSignInError(errors, message)
        }
    }

    /**
     * Field errors are shown on the fields when the error object carries any, otherwise the common
     * message is shown.
     */
    private fun showSignInError(errors: Any?, commonMessage: String?) {
        if (isActive) {
            // errors is parsed before switching to the UI thread; with no errors object the model
            // stays null.
            val errorModel = errors?.let {
                GsonHelper.convertJsonStringToJavaObject(it, LoginErrorModel::class.java) as LoginErrorModel?
            }
            activity?.runOnUiThread {
                if (isActive) {
                    enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
                    // Field errors take priority whenever one is present, and both fields are then
                    // set. So an error object with only a password message also clears the email
                    // error.
                    if (errorModel != null && (errorModel.email != null || errorModel.password != null)) {
                        updateErrorsOnEditTexts(errorModel)
                    } else {
                        showErrorMessageView(commonMessage, true)
                    }
                }
            }
        }
    }

    override fun onDialogEventListener(dialogEventType: DialogEventType, requestCode: Int, model: Any?) {
        when (dialogEventType) {
            // The stay-signed-in notice closed itself
            DialogEventType.DISMISS -> LogHelper.debug(TAG, "onDialogEventListener: DISMISS $requestCode")
            else -> super.onDialogEventListener(dialogEventType, requestCode, model)
        }
    }

    override fun enableDisableViews(
        status: Boolean, enableDisableType: EnableDisableType?, message: String?,
        swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?, progressView: View?
    ) {
        // Only delegates to BaseFragment.
        super.enableDisableViews(status, enableDisableType, message, swipeRefresh, layoutLoadMore, progressView)
    }
}
