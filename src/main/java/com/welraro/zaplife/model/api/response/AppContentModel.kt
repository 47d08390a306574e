/*
 * Bundles the app's content response: a server timestamp, the configuration model, category and
 * organizer percentage lists, VIP room colors and system settings. Only the timestamp is
 * non-nullable; the lists and nested models may be null.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.IdNameValueModel
import com.welraro.zaplife.model.api.common.NameValueModel
import java.io.Serializable
import java.util.ArrayList

class AppContentModel(
    serverTimestamp: Long,
    appConfiguration: AppConfigurationModel?,
    categories: ArrayList<IdNameValueModel>?,
    organizerPercentages: ArrayList<NameValueModel<Int>>?,
    vipRoomColors: ArrayList<NameValueModel<String>>?,
    systemSettings: SystemSettingsModel?
) : Serializable {
    /**
     * Unlike the other fields, both time fields are var, so they can be replaced after parsing;
     * systemElapsedTime has no constructor parameter and stays null until set or parsed.
     */
    @SerializedName("serverTimestamp")
    var serverTimestamp: Long = serverTimestamp
    @SerializedName("systemElapsedTime")
    var systemElapsedTime: Long? = null
    @SerializedName("config")
    val appConfiguration: AppConfigurationModel? = appConfiguration
    @SerializedName("categories")
    val categories: ArrayList<IdNameValueModel>? = categories
    @SerializedName("organizersPercentage")
    val organizerPercentages: ArrayList<NameValueModel<Int>>? = organizerPercentages
    @SerializedName("vipRoomColors")
    val vipRoomColors: ArrayList<NameValueModel<String>>? = vipRoomColors
    @SerializedName("systemSettings")
    val systemSettings: SystemSettingsModel? = systemSettings
}
