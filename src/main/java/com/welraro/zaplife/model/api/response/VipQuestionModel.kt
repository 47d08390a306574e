/*
 * One VIP room question: its text from "label", its room id, its user and a current flag.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.IdModel
import java.io.Serializable

class VipQuestionModel(
    id: String,
    @SerializedName("current")
    val current: Boolean,
    @SerializedName("label")
    val question: String,
    @SerializedName("viproom")
    val vipRoomId: String,
    @SerializedName("user")
    val userInfo: UserInfoModel
) : IdModel(id), Serializable {

    /**
     * Only Gson can set this from outside the class, and it stays null when the key is absent.
     */
    @SerializedName("createdAtSeconds")
    var createdSeconds: Long? = null
        private set

    @SerializedName("read")
    var read: Boolean? = null

}
