/*
 * Carries the parsed express account id, left null when the response omits it.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class StripeModel(

    @SerializedName("expressAccId")
    val expressAccId: String?

) : Serializable
