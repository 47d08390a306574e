/*
 * Password reset request body: the token, which may be null, a new password and its confirmation,
 * plus the device type and device token, each sent under its own key.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ResetPaswrdModel(@SerializedName("token") val token: String?,
                       @SerializedName("password") val paswrd: String,
                       @SerializedName("confirmPassword") val confirmPaswrd: String
                       ,@SerializedName("deviceType") val deviceType:String
                       ,@SerializedName("deviceToken") val deviceToken:String) : Serializable
