/*
 * Collects settings parsed by Gson: VIP room token rules, launch messages, video sizes and frame
 * rates for each video case, and two display switches. Every field is nullable and starts as null,
 * so any key missing from the JSON reads as null.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class SystemSettingsModel : Serializable {

    @SerializedName("vipRoomTokenEditable")
    val vipRoomTokenEditable: Boolean? = null

    @SerializedName("vipRoomTokens")
    val vipRoomTokens: Long? = null

    @SerializedName("appLaunchMessage")
    val appLaunchMessage: String? = null

    @SerializedName("eventLaunchMessage")
    val eventLaunchMessage: String? = null

    /**
     * Height and width come in pairs for four cases: system, event with dance floor, event without
     * dance floor and VIP room.
     */
    @SerializedName("videoDimensionSysHeight")
    val videoDimensionSysHeight: Int? = null

    @SerializedName("videoDimensionSysWidth")
    val videoDimensionSysWidth: Int? = null

    @SerializedName("videoDimensionEventWithDanceFloorHeight")
    val videoDimensionEventWithDanceFloorHeight: Int? = null

    @SerializedName("videoDimensionEventWithDanceFloorWidth")
    val videoDimensionEventWithDanceFloorWidth: Int? = null

    @SerializedName("videoDimensionEventWithoutDanceFloorHeight")
    val videoDimensionEventWithoutDanceFloorHeight: Int? = null

    @SerializedName("videoDimensionEventWithoutDanceFloorWidth")
    val videoDimensionEventWithoutDanceFloorWidth: Int? = null

    @SerializedName("videoDimensionVipRoomHeight")
    val videoDimensionVipRoomHeight: Int? = null

    @SerializedName("videoDimensionVipRoomWidth")
    val videoDimensionVipRoomWidth: Int? = null

    /**
     * Frame rates cover the same four cases as the dimension pairs above.
     */
    @SerializedName("videoFrameRateSys")
    val videoFrameRateSys: Int? = null

    @SerializedName("videoFrameRateEventWithDanceFloor")
    val videoFrameRateEventWithDanceFloor: Int? = null

    @SerializedName("videoFrameRateEventWithoutDanceFloor")
    val videoFrameRateEventWithoutDanceFloor: Int? = null

    @SerializedName("videoFrameRateVipRoom")
    val videoFrameRateVipRoom: Int? = null

    @SerializedName("showNetworkStatusDot")
    val showNetworkStatusDot: Boolean? = null

    @SerializedName("showVipIcon")
    val showVipIcon: Boolean? = null
}
