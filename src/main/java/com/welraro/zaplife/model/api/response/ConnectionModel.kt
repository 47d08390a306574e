/*
 * Pairs a connection id with the inviting user ("invitedBy") and the invited user ("user").
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.IdModel
import java.io.Serializable

class ConnectionModel(
    id: String,
    @SerializedName("invitedBy") val invitedByUserInfo: UserInfoModel,
    @SerializedName("user") val invitedToUserInfo: UserInfoModel,
): IdModel(id), Serializable
