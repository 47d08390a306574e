package unnamed

import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.ForgotPaswrdFragment

/**
 * After the reset code was sent: enables the views and opens VerifyOtpFragment.
 * @see ForgotPaswrdFragment.callLoadVerifyOtpFragment
 */
class LoadVerifyOtpRunnable(private val fragment: ForgotPaswrdFragment) : Runnable {
    override fun run() {
        if (fragment.isActive) {
            fragment.enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            fragment.callLoadVerifyOtpFragment()
        }
    }
}
