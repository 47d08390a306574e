package unnamed

import com.welraro.zaplife.activity.SignUpActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.model.api.response.UserAuthModel

/**
 * Runnable to handle the next action after successful registration:
 * stores the login, enables the views and goes to home.
 */
class RegisterSuccessRunnable(private val activity: SignUpActivity, private val userAuth: UserAuthModel, private val message: String?) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            // rememberMeModel is set in onRegister before the request is sent.
            activity.afterLoginSuccess(userAuth, activity.rememberMeModel!!)
            activity.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
            activity.checkAndGoToHomeActivityAfterAuthentication(null)
        }
    }
}
