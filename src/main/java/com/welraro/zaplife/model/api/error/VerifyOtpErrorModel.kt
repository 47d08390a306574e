/*
 * Holds the per-field error messages returned for OTP verification, one for the email and one for
 * the code.
 */
package com.welraro.zaplife.model.api.error

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.ErrorMessageModel
import java.io.Serializable

class VerifyOtpErrorModel(@SerializedName("email") val email: ErrorMessageModel?,
                          @SerializedName("code") val code: ErrorMessageModel?) : Serializable
