package unnamed

import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.fragment.base.BaseEventDetailFragment

/**
 * The user joined the event: the loading dialog goes, the event shows its new state and the
 * message shows.
 */
class JoinEventSuccessRunnable(private val fragment: BaseEventDetailFragment, private val message: String?) : Runnable {
    override fun run() {
        if (fragment.isActive) {
            fragment.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
            fragment.onUpdateDataInUI()
            fragment.showSuccessMessageView(message, true)
        }
    }
}
