package unnamed

import com.welraro.zaplife.activity.CashOutTokenActivity
import com.welraro.zaplife.enums.EnableDisableType

/**
 * A failed PayPal connection: the views are enabled again and the error shows.
 */
class PayPalErrorRunnable(private val activity: CashOutTokenActivity, private val message: String?) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
            activity.showErrorMessageView(message, true)
        }
    }
}
