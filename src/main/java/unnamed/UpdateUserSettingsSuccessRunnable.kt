package unnamed

import com.welraro.zaplife.activity.SettingsActivity
import com.welraro.zaplife.enums.EnableDisableType

/**
 * The settings were changed: the loading dialog goes, SettingsActivity shows the saved settings
 * and the message shows.
 */
class UpdateUserSettingsSuccessRunnable(private val activity: SettingsActivity, private val message: String?) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            activity.updateDataInUI()
            activity.showSuccessMessageView(message, true)
        }
    }
}
