/*
 * Login request body: email, password, device type and device token, all required non-null
 * strings, with the paswrd property sent under the password key.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LoginModel(@SerializedName("email") val email: String,
                 @SerializedName("password") val paswrd: String
                 ,@SerializedName("deviceType") val deviceType:String
                 ,@SerializedName("deviceToken") val deviceToken:String) : Serializable
