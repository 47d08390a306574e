package unnamed

import com.google.android.gms.tasks.OnFailureListener
import com.welraro.zaplife.activity.StartActivity
import com.welraro.zaplife.helper.LogHelper

/**
 * The app was opened without a readable link: StartActivity goes on as without one.
 */
class DynamicLinkFailureListener(private val activity: StartActivity) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        LogHelper.error(activity.TAG, "getDynamicLink: $exception")
        // One of the two pending callbacks of StartActivity; the splash gives the other.
        activity.callCheckAndGoToHomeActivityAfterAuthentication()
    }
}
