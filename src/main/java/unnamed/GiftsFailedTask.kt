package unnamed

import com.welraro.zaplife.activity.base.BaseEventOrVipLiveActivity
import com.welraro.zaplife.enums.EnableDisableType

/**
 * The gifts could not be fetched: the views of BaseEventOrVipLiveActivity are enabled again.
 */
class GiftsFailedTask(private val activity: BaseEventOrVipLiveActivity) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
        }
    }
}
