package unnamed

import com.welraro.zaplife.activity.SignUpActivity

/**
 * Shows the error of a failed profile image upload, once the previous image is back.
 */
class ProfileImageFailureRunnable(private val activity: SignUpActivity, private val message: String?) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.showErrorMessageView(message, true)
        }
    }
}
