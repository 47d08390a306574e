/*
 * Carries the user's push notification setting, read from the "pushNotifications" key.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class UserSettingsModel(
    @SerializedName("pushNotifications")
    val pushNotificationStatus: Boolean
) : Serializable
