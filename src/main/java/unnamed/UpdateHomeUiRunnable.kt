package unnamed

import com.welraro.zaplife.activity.HomeActivity
import com.welraro.zaplife.helper.MediaHelper

/**
 * Shows the image of the logged in user on the profile tab of HomeActivity.
 */
class UpdateHomeUiRunnable(private val activity: HomeActivity) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            val userInfoModel = activity.userInfoModel
            activity.updateUserImage(MediaHelper.getCompleteMediaUrl(userInfoModel?.thumbnail ?: userInfoModel?.image))
        }
    }
}
