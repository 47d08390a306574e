package unnamed

import com.welraro.zaplife.activity.SettingsActivity

/**
 * The settings were fetched: SettingsActivity shows them.
 */
class UpdateUserSettingsUiRunnable(private val activity: SettingsActivity) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.updateDataInUI()
        }
    }
}
