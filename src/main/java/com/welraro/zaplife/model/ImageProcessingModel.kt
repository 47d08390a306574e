package com.welraro.zaplife.model

import com.welraro.zaplife.enums.ImageStatusType

import java.io.File
import java.io.Serializable

/**
 * State of the profile image while it is picked, cropped and uploaded.
 */
class ImageProcessingModel : Serializable {
    var photoFile: File? = null
    var uploadedProfileImageUrl: String? = null
    var imageStatusType: ImageStatusType? = null
    var newImageUrl: String? = null
    var imageUrl: String? = null
}
