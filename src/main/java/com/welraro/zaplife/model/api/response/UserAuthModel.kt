/*
 * Bundles the auth token with the user's profile and settings, read by Gson from "token", "user"
 * and "settings".
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserAuthModel(

    @SerializedName("token")
    val token: String,

    @SerializedName("user")
    val userInfoModel: UserInfoModel,

    @SerializedName("settings")
    val userSettingsModel: UserSettingsModel

) : Serializable
