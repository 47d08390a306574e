/*
 * Describes a token package with base, bonus and total token counts, a price and an optional
 * discounted price, parsed by Gson; the id goes to IdModel.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.IdModel
import java.io.Serializable
import java.math.BigDecimal

class TokenPackageModel(

    id: String,

    @SerializedName("name")
    val name: String,

    @SerializedName("tokens")
    val tokens: Long,

    @SerializedName("bonusTokens")
    val bonusTokens: Long?,

    @SerializedName("totalTokens")
    var totalTokens: Long,

    @SerializedName("price")
    val price: BigDecimal,

    @SerializedName("discountedPrice")
    var discountedPrice: Float?,

    ) : IdModel(id), Serializable {

    /**
     * Selection flag held only in memory; Gson and Java serialization skip it, leaving false.
     */
    @Transient
    var isSelected: Boolean = false
}
