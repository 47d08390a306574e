package unnamed

import com.welraro.zaplife.R
import com.welraro.zaplife.activity.CashOutTokenActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.model.api.response.ConnectStripeModel

/**
 * The Stripe connection was started: the views are enabled again and the Stripe page of the
 * link opens. Without a link the error shows.
 */
class StripeConnectedRunnable(private val activity: CashOutTokenActivity, private val model: ConnectStripeModel) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
            val link = model.link
            if (!link.isNullOrBlank()) {
                activity.goToStripeConnectActivity(link)
            } else {
                activity.showErrorMessageView(activity.getString(R.string.error_occurred), true)
            }
        }
    }
}
