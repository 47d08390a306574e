package unnamed

import com.welraro.zaplife.activity.CashOutTokenActivity
import com.welraro.zaplife.enums.EnableDisableType

/**
 * The profile was fetched again: CashOutTokenActivity shows the user's tokens.
 */
class ProfileFetchedRunnable(private val activity: CashOutTokenActivity) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
            activity.updateTokensView()
        }
    }
}
