/*
 * Holds the express account id from a response; null if absent.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PaypalModel(@SerializedName("expressAccId") val expressAccId: String?) : Serializable
