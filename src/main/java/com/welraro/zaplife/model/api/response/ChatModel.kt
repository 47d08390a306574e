/*
 * Holds one chat message from the API. Gson binds each JSON key named in @SerializedName to its
 * property, and an absent key leaves that property null.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.IdModel
import java.io.Serializable

class ChatModel(id: String) : IdModel(id),Serializable {

    @SerializedName("conversation")
    var conversation: String? = null

    @SerializedName("createdAt")
    var createdAt: String? = null

    /**
     * Kept as a number next to the createdAt string, exactly as sent.
     */
    @SerializedName("createdAtSeconds")
    var createdAtSeconds: Long? = null

    @SerializedName("message")
    var message: String? = null

    @SerializedName("read")
    var read: Boolean? = null

    @SerializedName("receiver")
    var receiver: UserInfoModel? = null

    @SerializedName("sender")
    var sender: UserInfoModel? = null

    @SerializedName("updatedAt")
    var updatedAt: String? = null

}
