package unnamed

import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.ForgotPaswrdFragment
import com.welraro.zaplife.model.api.error.ForgotPaswrdErrorModel

/**
 * Shows a failed forgot-password request: enables the views, puts the field errors on the
 * fields and shows the message.
 */
class ErrorDisplayRunnable(private val fragment: ForgotPaswrdFragment, private val errors: ForgotPaswrdErrorModel?, private val message: String?) : Runnable {
    override fun run() {
        if (fragment.isActive) {
            fragment.enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            errors?.let { fragment.updateErrorsOnEditTexts(it) }
            fragment.showErrorMessageView(message, true)
        }
    }
}
