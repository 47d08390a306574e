/*
 * Request body naming how many tokens to cash out; the count may be null.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CashOutTokenModel(@SerializedName("tokens") val tokens: Int?) : Serializable
