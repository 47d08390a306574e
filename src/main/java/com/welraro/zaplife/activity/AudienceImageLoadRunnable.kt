/*
 * Runnable that loads an audience member's picture into a placeholder's image view, giving
 * MediaHelper both the full thumbnail URL and the full image URL. It loads nothing if the activity
 * is not active when the task runs.
 */
package com.welraro.zaplife.activity

import com.welraro.zaplife.enums.ImageType
import com.welraro.zaplife.helper.MediaHelper
import com.welraro.zaplife.model.PlaceholderViewModel
import com.welraro.zaplife.model.api.response.UserInfoModel

class AudienceImageLoadRunnable(
    private val placeholder: PlaceholderViewModel,
    private val userInfo: UserInfoModel,
    private val activity: EventLiveActivity
) : Runnable {

    override fun run() {
        // When isActive returns false, run does nothing, so views of an inactive activity are left
        // untouched.
        if (activity.isActive()) {
            MediaHelper.loadImage(
                activity,
                placeholder.ivPlaceholder,
                MediaHelper.getCompleteMediaUrl(userInfo.thumbnail),
                MediaHelper.getCompleteMediaUrl(userInfo.image),
                ImageType.AUDIENCE
            )
        }
    }
}
