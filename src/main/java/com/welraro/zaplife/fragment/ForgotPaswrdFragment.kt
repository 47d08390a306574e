/*
 * Runs the forgot-password screen: on submit it validates the email field, checks connectivity,
 * shows a loading dialog and sends a request through ApiHelper under the code "FORGOT_PASWRD",
 * with this fragment as the callback. The API result comes back through onApiFailure or
 * onApiSuccess, and each posts a runnable to the UI thread, passing in this fragment. The
 * submitted email is kept in a field and read when the OTP screen is loaded, so a submit must come
 * before the success path.
 */
package com.welraro.zaplife.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.StartActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.base.BaseFragment
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.model.api.error.ForgotPaswrdErrorModel
import com.welraro.zaplife.model.api.request.ForgotPaswrdModel
import kotlinx.android.synthetic.main.fragment_forgot_paswrd.*
import unnamed.EditTextHelper
import unnamed.ErrorDisplayRunnable
import unnamed.FocusEmailRunnable
import unnamed.LoadVerifyOtpRunnable

class ForgotPaswrdFragment : BaseFragment() {




    /**
     * Set only when a request is sent; callLoadVerifyOtpFragment reads it with !!, so it must be
     * set before a success arrives.
     */
    private var email: String? = null




    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            // Every click is ignored unless AppHelper.shouldProceedClick() allows it.
            if (AppHelper.shouldProceedClick()) {
                when (v!!.id) {
                    R.id.btnSubmit -> {
                        LogHelper.debug(TAG, "clickedSubmit")


                        val isEmailEmpty = EditTextHelper.isEmpty(etEmail, "etEmail")
                        // Becomes true only when the email is non-empty and passes
                        // AppHelper.isValidEmail.
                        var mobileValid = false
                        // The checks run in order: an empty field shows required, otherwise
                        // trimmed text that fails the format check shows invalid_format, and valid
                        // text clears the error with null.
                        etEmail.error = if (isEmailEmpty) {
                            getString(R.string.required)
                        } else if (!AppHelper.isValidEmail(etEmail.text!!.trim().toString())) {
                            getString(R.string.invalid_format)
                        } else {
                            mobileValid = true
                            null
                        }


                        if (mobileValid) {
                            // No request is sent, and the email field is not stored, when
                            // isInternetConnected(true) returns false.
                            if (isInternetConnected(true)) {
                                enableDisableViews(
                                    false,
                                    EnableDisableType.LOADING_DIALOG,
                                    null,
                                    null,
                                    null,
                                    null
                                )
                                email = EditTextHelper.getText(etEmail, "etEmail")
                                val model = ForgotPaswrdModel(email!!)
                                // The same string is recorded here, passed to the API call and
                                // matched in both callbacks' when branches.
                                addToApiRequestCodesList("FORGOT_PASWRD")
                                ApiHelper.hitApiToForgotPaswrd(
                                    activity!!,
                                    "FORGOT_PASWRD",
                                    model,
                                    this@ForgotPaswrdFragment
                                )
                            }
                        }
                    }
                    R.id.tvSignIn -> {
                        //  Goback
                        goBack()
                    }
                }
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_forgot_paswrd,
            container,
            false
        )
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Focusing the email field is posted to the view, so it runs after the current UI work
        // rather than during setup.
        view?.post(FocusEmailRunnable(this))


        btnSubmit.setOnClickListener(clickListener)
        tvSignIn.setOnClickListener(clickListener)


        enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
        enableDisableHomeIcon(true)


        // The emoji filter is added to the field's existing input filters.
        etEmail.filters = EditTextHelper.appendFilter(etEmail,"etEmail", "etEmail.filters", AppHelper.getEmojiFilter())


        val viewDashedLineLeftTitle: View = requireView().findViewById(R.id.viewDashedLineLeftTitle)
        AppHelper.supportDashedLineView(viewDashedLineLeftTitle)
        val viewDashedLineRightTitle: View =
            requireView().findViewById(R.id.viewDashedLineRightTitle)
        AppHelper.supportDashedLineView(viewDashedLineRightTitle)
    }


    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        super.onApiFailure(requestCode, errors, message)
        when (requestCode) {
            "FORGOT_PASWRD" -> if (isActive) {
                // errors is converted only when non-null, so errorModel can be null; the runnable
                // gets both the model and the message.
                val errorModel = errors?.let {
                    GsonHelper.convertJsonStringToJavaObject(it,ForgotPaswrdErrorModel::class.java)
                }
                // isActive is checked again before the error display is posted.
                if (isActive) activity?.runOnUiThread(
                    ErrorDisplayRunnable(
                        this,
                        errorModel,
                        message
                    )
                )
            }
        }
    }


    /* ----------------------------------- OnApiSuccess ----------------------------------*/
    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        super.onApiSuccess(requestCode, data, message)
        when (requestCode) {
            "FORGOT_PASWRD" -> if (isActive) {
                // Moving on after success is posted to the UI thread and happens only while
                // isActive is true.
                activity?.runOnUiThread(LoadVerifyOtpRunnable(this))
            }
        }
    }


    /**
     * Does nothing when activity is null; a non-null activity that is not a StartActivity makes
     * the cast throw, and a null email throws.
     */
    internal fun callLoadVerifyOtpFragment() =
        (activity as StartActivity?)?.loadVerifyOtpFragment(false, true, email!!)


    internal fun updateErrorsOnEditTexts(model: ForgotPaswrdErrorModel) {
        // A model with no email entry clears the field error.
        etEmail.error = model.email?.message
    }


    /**
     * The Sign In link also uses this to return to the sign-in screen.
     */
    internal fun goBack() {
        (activity as StartActivity?)?.loadSignInFragment(false, false)
    }


    override fun enableDisableViews(
        status: Boolean, enableDisableType: EnableDisableType?, message: String?,
        swipeRefresh: SwipeRefreshLayout?, layoutLoadMore: View?, progressView: View?
    ) {
        // Forwards every argument unchanged to the base implementation.
        super.enableDisableViews(
            status,
            enableDisableType,
            message,
            swipeRefresh,
            layoutLoadMore,
            progressView
        )
    }
}
