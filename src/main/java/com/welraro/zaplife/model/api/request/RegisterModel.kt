/*
 * Registration request body with a required name, email, password, device type and device token;
 * the paswrd property is sent under the password key.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class RegisterModel(@SerializedName("name") val name: String,
                    @SerializedName("email") val email: String,
                    @SerializedName("password") val paswrd: String
    ,@SerializedName("deviceType") val deviceType:String
    ,@SerializedName("deviceToken") val deviceToken:String) : Serializable {
    /**
     * Optional profile image value, assigned after construction when there is one and left null
     * otherwise.
     */
    @SerializedName("image")
    var image: String? = null
}
