package unnamed

import com.welraro.zaplife.activity.ShootYourShotLiveActivity

/**
 * Starts the countdown timer of ShootYourShotLiveActivity with the task built for it.
 * Nothing starts once cancelTimer has cleared the timer or its task.
 */
class TimerStartRunnable(private val activity: ShootYourShotLiveActivity) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            val timerTask = activity.timerTask ?: return
            activity.timer?.schedule(timerTask, 0L, activity.intervalMilliseconds)
        }
    }
}
