package unnamed

import com.welraro.zaplife.activity.base.BaseEventOrVipLiveActivity
import com.welraro.zaplife.enums.EnableDisableType

/**
 * The profile of the user to gift could not be fetched: the loading dialog goes and the error
 * shows.
 */
class ProfileErrorTask(private val activity: BaseEventOrVipLiveActivity, private val message: String?) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            activity.showErrorMessageView(message, true)
        }
    }
}
