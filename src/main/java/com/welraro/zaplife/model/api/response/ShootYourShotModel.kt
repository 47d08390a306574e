/*
 * One invitation between two users, with its status, creation and end times in seconds and a
 * watching count; the id goes to IdModel.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.enums.InvitationStatusType
import com.welraro.zaplife.model.api.common.IdModel
import java.io.Serializable

class ShootYourShotModel(

    id: String,

    @SerializedName("invitedBy")
    val invitedByUserInfo: UserInfoModel,

    @SerializedName("user")
    val invitedToUserInfo: UserInfoModel,

    @SerializedName("invitationStatus")
    val invitationStatusType: InvitationStatusType,

    @SerializedName("createdAtSeconds")
    val createdAtSeconds: Long,

    @SerializedName("endAtSeconds")
    val endAtSeconds: Long,

    @SerializedName("watching")
    val watching: Long,

    ) : IdModel(id), Serializable {

    /**
     * Memory-only countdown: Gson and Java serialization skip it, so a parsed or restored instance
     * holds 0.
     */
    @Transient
    var timeLeft: Long = 0

    @SerializedName("match")
    val match: Boolean? = null
}
