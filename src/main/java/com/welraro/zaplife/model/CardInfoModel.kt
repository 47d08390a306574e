package com.welraro.zaplife.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * A saved card, kept as a JSON list in preferences. The CVV is transient, so it is never stored.
 */
class CardInfoModel(
    @SerializedName("brand") val brand: String?,
    @SerializedName("number") val number: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("expMonth") val expMonth: Int?,
    @SerializedName("expYear") val expYear: Int?,
    @SerializedName("position") var position: Int
) : Serializable {
    @Transient
    var cvv: String? = null

    @SerializedName("isSelected")
    var isSelected: Boolean = false
}
