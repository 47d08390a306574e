package unnamed

import com.welraro.zaplife.activity.ShootYourShotResponseActivity
import com.welraro.zaplife.enums.EnableDisableType

/**
 * The response to the shoot your shot was sent: the loading dialog goes and the screen moves on.
 * @see ShootYourShotResponseActivity.goNext
 */
class ShootYourShotSuccessRunnable(private val activity: ShootYourShotResponseActivity, private val message: String?) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            activity.goNext()
        }
    }
}
