/*
 * Request body with one required flag that turns push notifications on or off.
 */
package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UpdateUserSettingsModel(pushNotifications: Boolean) : Serializable {
    @SerializedName("pushNotifications")
    val pushNotifications: Boolean = pushNotifications
}
