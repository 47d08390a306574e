package unnamed

import com.welraro.zaplife.activity.ShootYourShotLiveActivity

/**
 * Shows the time left of the shoot your shot, once a tick of its timer.
 */
class TimerTextRunnable(private val activity: ShootYourShotLiveActivity) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.updateTimerText()
        }
    }
}
