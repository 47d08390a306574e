package unnamed

import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.EventDetailFragment

/**
 * The host was switched: EventDetailFragment enables its views and shows the updated event.
 */
class SwitchHostResponseRunnable(private val fragment: EventDetailFragment) : Runnable {
    override fun run() {
        if (fragment.isActive) {
            fragment.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
            fragment.updateDataInUI()
        }
    }
}
