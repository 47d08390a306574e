/*
 * Describes a VIP room with its name, optional image, thumbnail and color strings, a user and its
 * members; image and members are var, so callers can replace them after parsing.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.IdModel
import java.io.Serializable

class VipRoomModel(
    id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("image")
    var image: String?,
    @SerializedName("imageThumbnail")
    val thumbnail: String?,
    @SerializedName("color")
    val color: String?,
    @SerializedName("user")
    val userInfo: UserInfoModel,
    @SerializedName("members")
    var members: ArrayList<VipRoomMemberModel>
) : IdModel(id), Serializable
