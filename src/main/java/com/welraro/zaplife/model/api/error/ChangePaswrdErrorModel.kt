/*
 * Holds per-field validation errors for a password change. Each property holds an
 * ErrorMessageModel read from the JSON key of the same name, or null when the response gives
 * nothing for that key.
 */
package com.welraro.zaplife.model.api.error

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.ErrorMessageModel

import java.io.Serializable

class ChangePaswrdErrorModel(
    @SerializedName("oldPassword") val oldPassword: ErrorMessageModel?,
    @SerializedName("newPassword") val newPassword: ErrorMessageModel?,
    @SerializedName("confirmNewPassword") val confirmNewPassword: ErrorMessageModel?
) : Serializable
