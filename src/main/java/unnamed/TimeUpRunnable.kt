package unnamed

import com.welraro.zaplife.activity.ShootYourShotLiveActivity

/**
 * The time of the shoot your shot is up: the timer text shows it, and an invited user ends the
 * shoot your shot. The audience is ended by the socket's end event.
 */
class TimeUpRunnable(private val activity: ShootYourShotLiveActivity) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.updateTimerText()
            if (activity.isInvitedByCurrentUser() || activity.isInvitedToCurrentUser()) {
                activity.endShootYourShot()
            }
        }
    }
}
