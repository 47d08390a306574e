/*
 * Carries a single nullable token string read from the "token" key.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class VerifyOtpTokenModel(
    @SerializedName("token")
    val token: String?
) : Serializable
