/*
 * Holds the validation error for the email key of a ForgotPaswrd request, or null when none is
 * given.
 */
package com.welraro.zaplife.model.api.error

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.ErrorMessageModel

import java.io.Serializable

class ForgotPaswrdErrorModel(
    @SerializedName("email") val email: ErrorMessageModel?
):Serializable
