/*
 * Carries the updated token count plus an event, null when the response omits "event".
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UpdatedTokensWithDataModel(

    @SerializedName("tokens")
    val tokens: Long
) : Serializable {

    @SerializedName("event")
    val eventModel: EventModel? = null
}
