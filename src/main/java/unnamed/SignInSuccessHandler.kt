package unnamed

import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.SignInFragment
import com.welraro.zaplife.model.api.response.UserAuthModel

/**
 * Runnable to handle the next action after successful sign in
 * calls callGoToHomeActivity of SignInFragment after enabling views
 * @see SignInFragment.callGoToHomeActivity
 */
class SignInSuccessHandler(private val fragment: SignInFragment, private val userAuth: UserAuthModel) : Runnable {
    override fun run() {
        if (fragment.isActive) {
            // rememberMeModel must be set before this runs; the !! throws otherwise.
            fragment.afterLoginSuccess(userAuth, fragment.rememberMeModel!!)
            // enable disabled views
            fragment.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
            // Navigation comes last, after the login result is handled and the views are
            // re-enabled.
            fragment.callGoToHomeActivity()
        }
    }
}
