package unnamed

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.HomeActivity
import com.welraro.zaplife.enums.EnableDisableType

/**
 * A failed logout: the loading dialog goes and the user stays signed in, with an error shown.
 */
class HandleLogoutFailureRunnable(private val activity: HomeActivity) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            activity.showErrorMessageView(activity.getString(R.string.error_occurred), true)
        }
    }
}
