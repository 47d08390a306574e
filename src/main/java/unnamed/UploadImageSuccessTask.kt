package unnamed

import com.welraro.zaplife.activity.CreateOrUpdateVipRoomActivity

/**
 * The cover image was uploaded: its spinner goes and it can be tapped again.
 */
class UploadImageSuccessTask(private val activity: CreateOrUpdateVipRoomActivity) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.setCoverImageEnabled(true)
        }
    }
}
