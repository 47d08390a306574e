package unnamed

import com.welraro.zaplife.activity.ShootYourShotResponseActivity
import com.welraro.zaplife.enums.EnableDisableType

/**
 * The response to the shoot your shot could not be sent: the loading dialog goes and the error
 * shows.
 */
class ShootYourShotErrorRunnable(private val activity: ShootYourShotResponseActivity, private val message: String?) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            activity.showErrorMessageView(message, true)
        }
    }
}
