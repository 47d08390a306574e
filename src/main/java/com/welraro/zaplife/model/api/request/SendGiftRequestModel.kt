/*
 * Request body for sending a gift: receiver and gift ids are fixed at construction, while room id
 * and token amount are optional and set afterward.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SendGiftRequestModel(receiverUserId: String, giftId: String) : Serializable {

    @SerializedName("receiver")
    val receiverUserId: String = receiverUserId

    @SerializedName("giftId")
    val giftId: String = giftId

    @SerializedName("roomId")
    var roomId: String? = null

    /**
     * Sent under the key "tokens" and typed as a String, not a number.
     */
    @SerializedName("tokens")
    var tipJarTokens: String? = null
}
