package unnamed

import com.welraro.zaplife.activity.CreateOrUpdateVipRoomActivity
import com.welraro.zaplife.enums.EnableDisableType

/**
 * The VIP room was saved: the views are enabled again and the screen moves on.
 * @see CreateOrUpdateVipRoomActivity.goNext
 */
class CreateVipRoomSuccessTask(private val activity: CreateOrUpdateVipRoomActivity, private val message: String?) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.ALL, null, null, null, null)
            activity.goNext()
        }
    }
}
