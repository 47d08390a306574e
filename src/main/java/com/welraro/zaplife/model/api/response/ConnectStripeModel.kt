/*
 * Carries the token and link from a Stripe connect response, and either may be null.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConnectStripeModel(
    @SerializedName("token")
    val token: String?,

    @SerializedName("link")
    val link: String?

): Serializable
