package unnamed

import androidx.appcompat.widget.SwitchCompat
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.SettingsActivity
import com.welraro.zaplife.enums.EnableDisableType

/**
 * The push notification setting could not be changed: the loading dialog goes, the switch goes
 * back to where it was and the error shows.
 */
class ShowApiErrorRunnable(private val activity: SettingsActivity, private val message: String?) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            activity.findViewById<SwitchCompat>(R.id.switchPushNotification)?.let {
                activity.updatePushNotificationStatusSwitch(!it.isChecked)
            }
            activity.showErrorMessageView(message, true)
        }
    }
}
