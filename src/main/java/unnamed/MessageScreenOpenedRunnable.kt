package unnamed

import com.welraro.zaplife.activity.ConnectionActivity
import com.welraro.zaplife.enums.EnableDisableType

/**
 * The message screen has opened over ConnectionActivity: its views are enabled again.
 */
class MessageScreenOpenedRunnable(private val activity: ConnectionActivity) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
        }
    }
}
