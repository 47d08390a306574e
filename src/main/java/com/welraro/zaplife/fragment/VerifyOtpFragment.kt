/*
 * Lets the user type a code sent to the email address held in the fragment arguments, submit it
 * for checking, or ask for a new code once a countdown ends. A single field, etCompleteCode, holds
 * the whole code, and a text watcher copies its characters into six single-digit boxes. Submit and
 * resend both disable the views behind a loading dialog and call ApiHelper with this fragment as
 * the callback. onApiSuccess and onApiFailure then branch on the same request-code strings. A
 * java.util.Timer counts down on a background thread and hands UI updates to runOnUiThread; it
 * stops at zero or when the view is destroyed.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.StartActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.model.api.error.VerifyOtpErrorModel
import com.welraro.zaplife.model.api.request.ForgotPaswrdModel
import com.welraro.zaplife.model.api.request.VerifyOtpModel
import com.welraro.zaplife.model.api.response.VerifyOtpTokenModel
import java.util.Timer
import java.util.TimerTask

class VerifyOtpFragment : BaseFragment() {

    /**
     * The countdown value is decremented on the Timer thread and read on the UI thread. startTimer
     * resets it, so this initial value only matters before the first startTimer call.
     */
    private var secondsRemaining = AppHelper.getResendOtpDuration()
    private var timer: Timer? = null
    private var timerTask: TimerTask? = null
    /**
     * Set only when Submit passes validation, and then sent in the verify request.
     */
    private var otpCode: String? = null

    private val clickListener = View.OnClickListener { clickedView ->
        if (AppHelper.shouldProceedClick()) {
            var emailId: String?
            when (clickedView.id) {
                R.id.btnSubmit -> {
                    LogHelper.debug(TAG, "clickedSubmit")
                    // The length must equal the otp_max integer exactly, so a code that is too
                    // short or too long both get the required error. For example, with otp_max 6,
                    // typing 4 digits sets the error and no request is sent.
                    view!!.findViewById<EditText>(R.id.etCompleteCode).error =
                        if (view!!.findViewById<EditText>(R.id.etCompleteCode).text.length != resources.getInteger(R.integer.otp_max))
                            getString(R.string.required)
                        else null
                    if (view!!.findViewById<EditText>(R.id.etCompleteCode).error == null && isInternetConnected(true)) {
                        // The views stay disabled until showApiError or one of the API callbacks
                        // enables them again.
                        enableDisableViews(
                            enable = false,
                            enableDisableType = EnableDisableType.LOADING_DIALOG
                        )
                        otpCode = view!!.findViewById<EditText>(R.id.etCompleteCode).text.toString()
                        emailId = arguments!!.getString("emailId")
                        val verifyOtpModel = VerifyOtpModel(emailId, otpCode)
                        // This string is passed to ApiHelper and matched again in onApiSuccess and
                        // onApiFailure. If it is changed in one place and not the others, the
                        // response is silently ignored.
                        addToApiRequestCodesList("VERIFY_OTP")
                        // With no activity, no request is sent, and showApiError re-enables the
                        // views and shows the general message.
                        if (baseActivity == null) {
                            showApiError(null, getString(R.string.error_occurred_please_try_again))
                        } else {
                            ApiHelper.hitApiToVerifyOtp(
                                baseActivity!!,
                                "VERIFY_OTP",
                                verifyOtpModel,
                                this@VerifyOtpFragment
                            )
                        }
                    }
                }
                R.id.tvResendOtpCode -> {
                    LogHelper.debug(TAG, "clickedResendOtpCode")
                    // The clear is queued on the view rather than run inline. Clearing the field
                    // fires the text watcher, which blanks all six boxes.
                    view?.post {
                        resetCodeEditText(view!!.findViewById(R.id.etCompleteCode))
                    }
                    if (isInternetConnected(true)) {
                        enableDisableViews(
                            enable = false,
                            enableDisableType = EnableDisableType.LOADING_DIALOG
                        )
                        emailId = arguments!!.getString("emailId")
                        val forgotPasswordModel = ForgotPaswrdModel(emailId)
                        addToApiRequestCodesList("FORGOT_PASWRD")
                        // Without an activity, the resend path behaves like a failure: it
                        // re-enables the views, returns to the previous screen and shows an error.
                        if (baseActivity == null) {
                            val errorMessage = getString(R.string.error_occurred_please_try_again)
                            if (isActive) {
                                activity?.runOnUiThread {
                                    enableDisableViews(true, EnableDisableType.ALL)
                                    goBack()
                                    // isActive is checked again inside the UI-thread block because
                                    // goBack or the thread hop can leave the fragment no longer
                                    // active.
                                    if (isActive) {
                                        showErrorMessageView(errorMessage, true)
                                    }
                                }
                            }
                        } else {
                            ApiHelper.hitApiToForgotPaswrd(
                                baseActivity!!,
                                "FORGOT_PASWRD",
                                forgotPasswordModel,
                                this@VerifyOtpFragment
                            )
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * The resend link and the countdown text are always switched in opposite directions, so only
     * one of them is visible at a time.
     */
    private fun showResendOtpCode(show: Boolean) {
        view?.findViewById<TextView>(R.id.tvResendOtpCode)?.let {
            it.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    private fun showTimerView(show: Boolean) {
        view?.findViewById<TextView>(R.id.tvTimer)?.let {
            it.visibility = if (show) View.VISIBLE else View.GONE
        }
    }

    private fun startTimer() {
        timer = Timer()
        // run executes on the Timer's own thread, so every view change inside it goes through
        // runOnUiThread and only while the fragment is added.
        timerTask = object : TimerTask() {
            override fun run() {
                // The value is decremented before the display is refreshed. With a duration of 60,
                // the screen shows 60 at start, then 59 after the first tick, and so on down to 0.
                --secondsRemaining
                if (activity != null && isAdded) {
                    activity?.runOnUiThread { updateTimerText() }
                }
                if (secondsRemaining == 0L) {
                    // The task cancels its own Timer, and the fields are nulled so a later
                    // onDestroyView has nothing left to stop.
                    timer?.cancel()
                    timer?.purge()
                    timer = null
                    timerTask = null
                    if (activity != null && isAdded) {
                        activity?.runOnUiThread {
                            this@VerifyOtpFragment.showResendOtpCode(true)
                            this@VerifyOtpFragment.showTimerView(false)
                        }
                    }
                }
            }
        }
        // The reset happens before updateTimerText so the first text shown is the full duration.
        secondsRemaining = AppHelper.getResendOtpDuration()
        // Start the one-second countdown once the timer view has been laid out
        view?.findViewById<TextView>(R.id.tvTimer)?.postDelayed({
            // The period is one second with no initial delay, but scheduling waits one second
            // behind the view post. If the view or tvTimer is missing, or the fields were already
            // nulled, the countdown never starts.
            timerTask?.let { timer?.schedule(it, 0L, 1000L) }
        }, 1000L)
        // These three steps run straight away on the calling thread, so the timer is visible
        // before the first tick.
        updateTimerText()
        showResendOtpCode(false)
        showTimerView(true)
    }

    private val codeTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        }

        override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        }

        // Spread the typed code over the single-digit boxes
        override fun afterTextChanged(editable: Editable?) {
            // Example with six boxes and the text "384": boxes 0 to 2 get 3, 8 and 4 and are
            // marked selected, while boxes 3 to 5 are cleared. Characters past the sixth box are
            // ignored.
            val code = editable.toString()
            // The non-null assertion relies on codeEditTexts being assigned in onActivityCreated
            // before the field's text first changes.
            for ((index, codeEditText) in codeEditTexts!!.withIndex()) {
                if (index < code.length) {
                    setCodeDigit(codeEditText, code[index])
                } else {
                    setCodeDigit(codeEditText, null)
                }
            }
        }
    }

    private fun resetCodeEditText(editText: EditText) {
        editText.error = null
        // Clearing the text triggers codeTextWatcher, so all the display boxes are emptied as
        // well.
        editText.text!!.clear()
        editText.clearFocus()
    }

    private fun setCodeDigit(editText: EditText, character: Char?) {
        editText.setText(character?.toString())
        // isSelected marks whether the box currently holds a digit.
        editText.isSelected = character != null
    }

    private fun updateTimerText() {
        view?.findViewById<TextView>(R.id.tvTimer)?.let {
            it.text = DateTimeHelper.formatSecondsToStringForResendOtp(secondsRemaining)
        }
    }

    internal fun goBack() {
        (activity as StartActivity?)?.loadForgotPaswrdFragment(false, false)
    }

    private fun callGoToResetPaswrdActivity(token: String) =
        (activity as StartActivity?)?.goToResetPaswrdActivity(true, token)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_verify_otp, container, false)
    }

    /**
     * Wiring order matters here: listeners and the watcher are attached, the emoji filter is
     * added, the boxes are collected and then the countdown starts. The queued reset runs after
     * all of this.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        view?.post {
            resetCodeEditText(view!!.findViewById(R.id.etCompleteCode))
        }
        view!!.findViewById<Button>(R.id.btnSubmit).setOnClickListener(clickListener)
        view!!.findViewById<TextView>(R.id.tvResendOtpCode).setOnClickListener(clickListener)
        view!!.findViewById<EditText>(R.id.etCompleteCode).addTextChangedListener(codeTextWatcher)
        enableDisableViews(enable = true, enableDisableType = EnableDisableType.ALL)
        enableDisableHomeIcon(true)
        val emojiFilter = AppHelper.getEmojiFilter()
        // The emoji filter is appended to the filters already set on the field, so they stay in
        // effect.
        view!!.findViewById<EditText>(R.id.etCompleteCode).filters =
            view!!.findViewById<EditText>(R.id.etCompleteCode).filters + emojiFilter
        AppHelper.supportDashedLineView(view!!.findViewById(R.id.viewDashedLineLeftTitle))
        AppHelper.supportDashedLineView(view!!.findViewById(R.id.viewDashedLineRightTitle))
        // The array order is the character index, so etCode1 shows the first character of the
        // code.
        codeEditTexts = arrayOf(
            view!!.findViewById(R.id.etCode1),
            view!!.findViewById(R.id.etCode2),
            view!!.findViewById(R.id.etCode3),
            view!!.findViewById(R.id.etCode4),
            view!!.findViewById(R.id.etCode5),
            view!!.findViewById(R.id.etCode6)
        )
        startTimer()
    }

    private var codeEditTexts: Array<EditText>? = null

    private fun showApiError(errors: Any?, message: String?) {
        // isActive is checked before parsing, after parsing and again on the UI thread, because
        // the fragment can become inactive between those steps.
        if (isActive) {
            val errorModel = if (errors != null) {
                GsonHelper.convertJsonStringToJavaObject(
                    errors,
                    VerifyOtpErrorModel::class.java
                ) as VerifyOtpErrorModel?
            } else null
            if (isActive) {
                activity?.runOnUiThread {
                    if (isActive) {
                        enableDisableViews(enable = true, enableDisableType = EnableDisableType.ALL)
                        // A parsed error model with a code message is shown on the code field.
                        // Anything else, including a null payload, falls back to the general message.
                        if (errorModel?.code?.message != null) {
                            view!!.findViewById<EditText>(R.id.etCompleteCode).error = errorModel.code?.message
                        } else {
                            showErrorMessageView(message, true)
                        }
                    }
                }
            }
        }
    }

    /**
     * super runs first. Request codes other than the two handled here are ignored.
     */
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when(requestCode) {
            "VERIFY_OTP" -> {
                // On a valid token, the views are re-enabled, the screen goes back to the
                // forgot-password fragment and the reset-password activity opens with the token. A
                // missing token is shown as the general error.
                if (isActive) {
                    val verifyOtpTokenModel = GsonHelper.convertJsonStringToJavaObject(
                        data,
                        VerifyOtpTokenModel::class.java
                    ) as VerifyOtpTokenModel?
                    if (verifyOtpTokenModel?.token != null) {
                        activity?.runOnUiThread {
                            enableDisableViews(enable = true, enableDisableType = EnableDisableType.ALL)
                            goBack()
                            if (isActive) {
                                // The non-null assertion is needed because a property of another
                                // class cannot be smart-cast, even after the null check above.
                                callGoToResetPaswrdActivity(verifyOtpTokenModel.token!!)
                            }
                        }
                    } else {
                        showApiError(null, getString(R.string.error_occurred))
                    }
                }
            }
            "FORGOT_PASWRD" -> {
                // A successful resend returns to the previous screen and shows the server's
                // success message there.
                if (isActive) {
                    activity?.runOnUiThread {
                        enableDisableViews(true, EnableDisableType.ALL)
                        goBack()
                        if (isActive) {
                            showSuccessMessageView(message, true)
                        }
                    }
                }
            }
        }
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        // A failed verify keeps the user on this screen with the error on the code field or as a
        // message. A failed resend goes back first and then shows the message.
        when(requestCode) {
            "VERIFY_OTP" -> {
                showApiError(errors, message)
            }
            "FORGOT_PASWRD" -> {
                if (isActive) {
                    activity?.runOnUiThread {
                        enableDisableViews(true, EnableDisableType.ALL)
                        goBack()
                        if (isActive) {
                            showErrorMessageView(message, true)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // The timer is stopped before super so no task posts into a destroyed view. Nulling
        // timerTask also stops a pending delayed post from scheduling anything.
        timer?.cancel()
        timer?.purge()
        timer = null
        timerTask = null
        super.onDestroyView()
    }

    override fun enableDisableViews(
        enable: Boolean,
        enableDisableType: EnableDisableType?,
        message: String?,
        refreshLayout: SwipeRefreshLayout?,
        layoutLoadMore: View?,
        progressView: View?
    ) {
        // This override changes nothing and passes every argument straight to the base
        // implementation.
        super.enableDisableViews(
            enable,
            enableDisableType,
            message,
            refreshLayout,
            layoutLoadMore,
            progressView
        )
    }
}
