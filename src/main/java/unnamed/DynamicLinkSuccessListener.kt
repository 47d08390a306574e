package unnamed

import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.StartActivity
import com.welraro.zaplife.enums.NotificationType
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.model.notification.NotificationModel

/**
 * Reads the deep link the app was opened with (type, moduleId and mainModuleId, as built by
 * FirebaseDynamicLinkHelper.getDeepLinkUri) into StartActivity's notificationModel, which
 * HomeActivity opens after authentication.
 * The data is null when the app was not opened from a link.
 */
class DynamicLinkSuccessListener(private val activity: StartActivity) : OnSuccessListener<PendingDynamicLinkData?> {
    override fun onSuccess(data: PendingDynamicLinkData?) {
        val deepLink = data?.link
        // Like the push branch of handleIntent, the link is only kept for a logged in user.
        if (deepLink != null && AppHelper.isUserLoggedIn()) {
            val type = deepLink.getQueryParameter("type")
            val moduleId = deepLink.getQueryParameter("moduleId")
            LogHelper.debug(activity.TAG, "handleDynamicLink:: type- $type, moduleId- $moduleId")
            if (!type.isNullOrBlank() && !moduleId.isNullOrBlank()) {
                var notificationType: NotificationType? = null
                try {
                    notificationType = NotificationType.valueOf(type)
                } catch (e: Exception) {
                    LogHelper.error(activity.TAG, "handleDynamicLink: notificationType- $type")
                }
                val blank = activity.getString(R.string.blank_string)
                activity.notificationModel = NotificationModel(moduleId, notificationType, moduleId, blank, blank).apply {
                    this.mainModuleId = deepLink.getQueryParameter("mainModuleId")
                    this.shouldShowDialog = false
                }
            }
        }
        // One of the two pending callbacks of StartActivity; the splash gives the other.
        activity.callCheckAndGoToHomeActivityAfterAuthentication()
    }
}
