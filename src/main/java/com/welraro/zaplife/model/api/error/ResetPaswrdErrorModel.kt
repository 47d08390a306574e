/*
 * Holds per-field validation errors for a password reset, including token and device fields, each
 * null when its key is absent.
 */
package com.welraro.zaplife.model.api.error

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.ErrorMessageModel

import java.io.Serializable

/**
 * paswrd is filled from the "password" key; the other properties match their names.
 */
class ResetPaswrdErrorModel(
    @SerializedName("password") val paswrd: ErrorMessageModel?,
    @SerializedName("token") val token: ErrorMessageModel?,
    @SerializedName("deviceType") val deviceType: ErrorMessageModel?,
    @SerializedName("deviceToken") val deviceToken: ErrorMessageModel?
) : Serializable
