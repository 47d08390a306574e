package unnamed

import com.welraro.zaplife.activity.CashOutTokenActivity
import com.welraro.zaplife.enums.EnableDisableType

/**
 * The tokens were cashed out: the views are enabled again, the pending tokens are taken off the
 * user's tokens and the message shows.
 */
class CashOutSuccessRunnable(private val activity: CashOutTokenActivity, private val message: String?) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
            activity.onUpdateTokens()
            activity.showSuccessMessageView(message, true)
        }
    }
}
