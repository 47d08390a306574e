/*
 * Describes one profile image by its order, full image and thumbnail; only image may be reassigned
 * after parsing.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ProfileImageModel(

    @SerializedName("order")
    val order: Int,

    @SerializedName("image")
    var image: String?,

    @SerializedName("imageThumbnail")
    val thumbnail: String?

) : Serializable
