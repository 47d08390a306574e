/*
 * Request body pairing an email with a one-time code; both are nullable and fixed at construction.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VerifyOtpModel(email: String?, code: String?) : Serializable {
    @SerializedName("email")
    val email: String? = email

    @SerializedName("code")
    val code: String? = code
}
