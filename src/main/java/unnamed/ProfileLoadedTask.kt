package unnamed

import com.welraro.zaplife.activity.base.BaseEventOrVipLiveActivity
import com.welraro.zaplife.enums.EnableDisableType
import com.welraro.zaplife.model.api.response.ProfileModel

/**
 * The profile of the user to gift was fetched: the loading dialog goes and the gift dialog
 * opens for that user.
 */
class ProfileLoadedTask(private val activity: BaseEventOrVipLiveActivity, private val profileModel: ProfileModel) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.enableDisableViews(true, EnableDisableType.LOADING_DIALOG, null, null, null, null)
            activity.showUserGiftDialog(profileModel.userInfo)
        }
    }
}
