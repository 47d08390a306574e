/*
 * Wraps the location object found under each result's geometry key in a nearby-places JSON
 * response.
 */
package com.welraro.zaplife.model.api.google

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GoogleNearbyGeometryModel : Serializable {
    @SerializedName("location")
    internal var googleNearbyLocationModel: GoogleNearbyLocationModel? = null
}
