/*
 * Immutable pair of shoot id and match flag, mapped by Gson to same-named JSON keys.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ShootYourShotResponseModel(shootId: String, match: Boolean) : Serializable {
    @SerializedName("shootId")
    val shootId: String = shootId

    @SerializedName("match")
    val match: Boolean = match
}
