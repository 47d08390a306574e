/*
 * Holds per-field validation errors for a VIP room request, with one nullable ErrorMessageModel
 * per JSON key; a null property means the response gave no entry for that key.
 */
package com.welraro.zaplife.model.api.error

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.ErrorMessageModel

import java.io.Serializable

class CreateVipRoomErrorModel(
    @SerializedName("name") val name: ErrorMessageModel?,
    @SerializedName("image") val image: ErrorMessageModel?,
    @SerializedName("colorCode") val colorCode: ErrorMessageModel?,
    @SerializedName("tokens") val tokens: ErrorMessageModel?
) : Serializable
