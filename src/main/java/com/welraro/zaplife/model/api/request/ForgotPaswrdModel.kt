/*
 * Request body sending the email, possibly null, for a forgotten-password request.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ForgotPaswrdModel(@SerializedName("email") val email: String?) : Serializable
