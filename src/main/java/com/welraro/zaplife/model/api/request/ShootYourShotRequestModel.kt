/*
 * Request body with a required integer uid and an optional event id set after construction.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ShootYourShotRequestModel(uid: Int) : Serializable {
    @SerializedName("uid")
    val uid: Int = uid

    @SerializedName("eventId")
    var eventId: String? = null
}
