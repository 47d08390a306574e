package unnamed

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.welraro.zaplife.activity.StartActivity

/**
 * Receives the update info checked in StartActivity.onCreate and starts the immediate update
 * flow when an update is available.
 * The info is kept on the activity, so onActivityResult can prompt again after a cancel.
 */
class UpdateInfoOnCreateListener(private val activity: StartActivity) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
        ) {
            activity.appUpdateInfo = appUpdateInfo
            activity.startUpdateFlow(appUpdateInfo)
        }
    }
}
