package unnamed

import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.install.model.UpdateAvailability
import com.welraro.zaplife.activity.StartActivity

/**
 * Receives the update info checked in StartActivity.onResume and resumes an immediate update
 * that is already in progress.
 */
class UpdateInfoOnResumeListener(private val activity: StartActivity) : OnSuccessListener<AppUpdateInfo> {
    override fun onSuccess(appUpdateInfo: AppUpdateInfo) {
        if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
            activity.appUpdateInfo = appUpdateInfo
            activity.startUpdateFlow(appUpdateInfo)
        }
    }
}
