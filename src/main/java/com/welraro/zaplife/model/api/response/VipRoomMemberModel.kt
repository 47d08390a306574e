/*
 * Ties a user to an invitation status, which stays null when the response omits it.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.enums.InvitationStatusType
import java.io.Serializable

class VipRoomMemberModel(
    @SerializedName("userInfo")
    val userInfo: UserInfoModel
) : Serializable {

    @SerializedName("invitationStatus")
    var invitationStatusType: InvitationStatusType? = null
}
