/*
 * Holds per-field validation errors for a login request, including the device fields; each
 * nullable ErrorMessageModel comes from the JSON key of the same name and is null when that key is
 * missing.
 */
package com.welraro.zaplife.model.api.error

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.ErrorMessageModel

import java.io.Serializable

class LoginErrorModel(
    @SerializedName("email") val email: ErrorMessageModel?,
    @SerializedName("password") val password: ErrorMessageModel?,
    @SerializedName("deviceType") val deviceType: ErrorMessageModel?,
    @SerializedName("deviceToken") val deviceToken: ErrorMessageModel?
) : Serializable
