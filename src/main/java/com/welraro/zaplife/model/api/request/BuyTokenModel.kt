/*
 * Request body for buying tokens, sending the chosen package id and a payment token under the
 * source key.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class BuyTokenModel(@SerializedName("package") val packageId: String,
                    @SerializedName("source") val stripeToken: String) : Serializable
