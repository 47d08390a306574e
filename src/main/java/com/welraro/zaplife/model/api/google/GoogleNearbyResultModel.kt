/*
 * Describes one nearby-place result by name and vicinity text, with coordinates reached through
 * result, geometry, location, then lat and lng.
 */
package com.welraro.zaplife.model.api.google

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GoogleNearbyResultModel : Serializable {
    @SerializedName("geometry")
    internal var googleNearbyGeometryModel: GoogleNearbyGeometryModel? = null

    @SerializedName("name")
    internal var name: String? = null

    @SerializedName("vicinity")
    internal var vicinity: String? = null
}
