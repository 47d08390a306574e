/*
 * Holds one gift record read from JSON by Gson, linking the sender and receiver profiles with
 * token amounts and each side's balance before and after. Fields marked transient are skipped by
 * both Gson and Java serialization, so they only keep values set in memory.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.IdModel
import java.io.Serializable

class GiftModel(id: String) : IdModel(id), Serializable {

    @SerializedName("sender")
    var senderUserInfo: UserInfoModel? = null

    @SerializedName("receiver")
    var receiverUserInfo: UserInfoModel? = null

    @SerializedName("type")
    var type: String? = null

    @SerializedName("tokens")
    var tokens: Int? = null

    @SerializedName("creditedTokens")
    var creditedTokens: Int? = null

    @SerializedName("senderBeforeBalance")
    var senderBeforeBalance: Long? = null

    @SerializedName("receiverBeforeBalance")
    var receiverBeforeBalance: Long? = null

    @SerializedName("senderAfterBalance")
    var senderAfterBalance: Long? = null

    @SerializedName("receiverAfterBalance")
    var receiverAfterBalance: Long? = null

    @SerializedName("createdAtSeconds")
    var createdAtSeconds: Long? = null

    @SerializedName("name")
    var name: String? = null

    /**
     * The JSON key "image" lands in gif, while "imagePreview" fills image below.
     */
    @SerializedName("image")
    var gif: String? = null

    @SerializedName("imagePreview")
    var image: String? = null

    /**
     * Selection flag kept for local state; a freshly parsed instance holds false.
     */
    @Transient
    var isSelected = false

    @Transient
    var roomId: String? = null

    @Transient
    var receiverUserId: String? = null

    @SerializedName("tipTokens")
    var tipTokens: ArrayList<Int>? = null
}
