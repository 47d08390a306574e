/*
 * Top-level nearby-places response holding the results array; the list is null, not empty, when
 * results is absent.
 */
package com.welraro.zaplife.model.api.google

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class GoogleNearbyModel : Serializable {
    @SerializedName("results")
    internal var googleNearbyResultModels: ArrayList<GoogleNearbyResultModel>? = null
}
