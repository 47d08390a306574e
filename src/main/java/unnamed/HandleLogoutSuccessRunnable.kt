package unnamed

import com.welraro.zaplife.activity.HomeActivity
import com.welraro.zaplife.enums.EnableDisableType

/**
 * After a successful logout: the loading dialog goes and the sign in screen opens.
 */
class HandleLogoutSuccessRunnable(private val activity: HomeActivity) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            activity.callGoToStartActivityAfterLogout()
        }
    }
}
