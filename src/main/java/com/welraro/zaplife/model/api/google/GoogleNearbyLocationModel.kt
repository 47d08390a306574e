/*
 * Holds a nearby place's latitude and longitude; each stays null when its key is missing from the
 * JSON.
 */
package com.welraro.zaplife.model.api.google

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GoogleNearbyLocationModel : Serializable {
    @SerializedName("lat")
    internal var lat: Double? = null

    @SerializedName("lng")
    internal var lng: Double? = null
}
