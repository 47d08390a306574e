package unnamed

import android.view.View
import android.widget.ImageView
import com.welraro.zaplife.R
import com.welraro.zaplife.activity.ShootYourShotLiveActivity

/**
 * Shows the camera and mic controls of ShootYourShotLiveActivity only to the two invited users,
 * the ones who broadcast, and updates the mic icon.
 */
class AudioVideoRoleRunnable(private val activity: ShootYourShotLiveActivity) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            val isBroadcaster = activity.isInvitedByCurrentUser() || activity.isInvitedToCurrentUser()
            val visibility = if (isBroadcaster) View.VISIBLE else View.GONE
            activity.findViewById<ImageView>(R.id.ivCamera)?.visibility = visibility
            activity.findViewById<ImageView>(R.id.ivMic)?.visibility = visibility
            activity.updateMicView()
        }
    }
}
