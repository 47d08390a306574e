/*
 * Profile update request: the name is required at construction, while image, bio, url and the
 * image list are optional and stay null unless set.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.response.ProfileImageModel
import java.io.Serializable
import java.util.ArrayList

class UpdateProfileModel(name: String) : Serializable {
    @SerializedName("name")
    val name: String = name

    @SerializedName("image")
    var image: String? = null

    @SerializedName("bio")
    var bio: String? = null

    @SerializedName("url")
    var url: String? = null

    /**
     * The list is sent under the key "images", not under the property name.
     */
    @SerializedName("images")
    var profileImages: ArrayList<ProfileImageModel>? = null
}
