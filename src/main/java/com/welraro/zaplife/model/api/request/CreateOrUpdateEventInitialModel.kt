/*
 * Request body for creating or updating an event's main details. Required values come in through
 * the constructor, while admission, dance floor type and the two token counts are optional
 * properties the caller sets after construction. Several Kotlin names differ from their JSON keys,
 * so Gson writes the keys given in the annotations.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.enums.DanceFloorType
import com.welraro.zaplife.enums.LayoutType
import com.welraro.zaplife.enums.PrivacyType
import java.io.Serializable

/**
 * specialGuestIds is sent as specialGuests, layoutType as layout and privacyType as type, so a
 * server field rename only needs the annotation changed, not the property.
 */
class CreateOrUpdateEventInitialModel(@SerializedName("title") val title: String,
                                      @SerializedName("image") val image: String?,
                                      @SerializedName("categoryId") val categoryId: String,
                                      @SerializedName("description") val description: String?,
                                      @SerializedName("startSeconds") val startSeconds: Long,
                                      @SerializedName("endSeconds") val endSeconds: Long,
                                      @SerializedName("hashTags") val hashTags: ArrayList<String>,
                                      @SerializedName("specialGuests") val specialGuestIds: ArrayList<String>,
                                      @SerializedName("vipRoom") val vipRoom: Boolean,
                                      @SerializedName("danceFloor") val danceFloor: Boolean,
                                      @SerializedName("sys") val sys: Boolean,
                                      @SerializedName("layout") val layoutType: LayoutType,
                                      @SerializedName("type") val privacyType: PrivacyType) : Serializable {

    /**
     * Optional admission value; it stays null unless the caller assigns it after building the
     * object.
     */
    @SerializedName("admission")
    var admission: String? = null

    /**
     * Optional enum value that Gson writes using its enum-to-string mapping; it stays null unless
     * assigned.
     */
    @SerializedName("danceFloorType")
    var danceFloorType: DanceFloorType? = null

    /**
     * Optional token count held as a Long, null until set.
     */
    @SerializedName("tokens")
    var tokens: Long? = null

    /**
     * Optional token count for the VIP room, null until set.
     */
    @SerializedName("vipRoomTokens")
    var vipRoomTokens: Long? = null
}
