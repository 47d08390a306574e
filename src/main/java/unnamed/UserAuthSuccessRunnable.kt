package unnamed

import com.welraro.zaplife.activity.ResetPaswrdActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.model.api.response.UserAuthModel

/**
 * Runnable to handle the next action after a successful password reset:
 * stores the login, enables the views and goes to home.
 * @see ResetPaswrdActivity.callGoToHomeActivity
 */
class UserAuthSuccessRunnable(private val activity: ResetPaswrdActivity, private val userAuth: UserAuthModel, private val message: String?) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            // rememberMeModel is set before the request is sent.
            activity.afterLoginSuccess(userAuth, activity.rememberMeModel!!)
            activity.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
            activity.callGoToHomeActivity()
        }
    }
}
