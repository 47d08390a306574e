package unnamed

import com.welraro.zaplife.activity.SignUpActivity

/**
 * Runnable for the end of a successful profile image upload on SignUpActivity: the uploaded
 * image becomes the one a later failed upload goes back to, and the image is tappable again.
 */
class UploadImageSuccessRunnable(private val activity: SignUpActivity, private val message: String?) : Runnable {
    override fun run() {
        if (activity.isActive()) {
            activity.imageProcessingModel.imageUrl = activity.imageProcessingModel.newImageUrl
            activity.setProfileImageEnabled(true)
        }
    }
}
