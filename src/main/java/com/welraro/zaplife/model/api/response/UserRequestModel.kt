/*
 * Describes one invitation: the inviting user, its type and status, and its creation time, plus an
 * event or VIP room that stays null when the response omits it.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.enums.InvitationStatusType
import com.welraro.zaplife.enums.NotificationType
import com.welraro.zaplife.model.api.common.IdModel
import java.io.Serializable

class UserRequestModel(
    id: String,
    @SerializedName("invitedBy")
    val invitedByUserInfo: UserInfoModel,
    @SerializedName("invitationType")
    val notificationType: NotificationType?,
    @SerializedName("invitationStatus")
    val invitationStatusType: InvitationStatusType?,
    @SerializedName("createdAtSeconds")
    val createdAtSeconds: Long
) : IdModel(id), Serializable {

    @SerializedName("event")
    var eventModel: EventModel? = null

    @SerializedName("vipRoom")
    var vipRoomModel: VipRoomModel? = null

}
