/*
 * Request body for creating a VIP room: a required name and member list, plus optional image and
 * color strings.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CreateVipRoomModel(@SerializedName("name") val name: String,
                         @SerializedName("image") val image: String?,
                         @SerializedName("color") val color: String?,
                         @SerializedName("members") val members: ArrayList<String>) : Serializable
