package com.welraro.zaplife.model.api.request

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Sent under "id"; it is nullable, so no id check happens here.
 */
class ReadNotificationModel(@SerializedName("id") val notificationId: Int?) : Serializable
