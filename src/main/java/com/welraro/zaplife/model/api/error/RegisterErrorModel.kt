/*
 * Holds per-field validation errors from a registration request, with one nullable
 * ErrorMessageModel per key, null where the response has none.
 */
package com.welraro.zaplife.model.api.error

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.ErrorMessageModel

import java.io.Serializable

/**
 * Property paswrd reads the JSON key "password"; every other property uses its own name as its
 * key.
 */
class RegisterErrorModel(
    @SerializedName("name") val name: ErrorMessageModel?,
    @SerializedName("email") val email: ErrorMessageModel?,
    @SerializedName("password") val paswrd: ErrorMessageModel?,
    @SerializedName("deviceType") val deviceType: ErrorMessageModel?,
    @SerializedName("deviceToken") val deviceToken: ErrorMessageModel?,
    @SerializedName("image") val image: ErrorMessageModel?
) : Serializable
