package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The storage key of the uploaded image.
 */
class UploadImageModel(
    @SerializedName("key")
    val key: String?
) : Serializable
