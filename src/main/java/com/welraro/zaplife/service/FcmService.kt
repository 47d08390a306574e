/*
 * Receives Firebase push messages, rebuilds their data map as JSON, parses it into a
 * NotificationModel and passes it to the notification listener from NotificationHelper. Messages
 * with an empty data map are ignored, and new tokens are only logged.
 */
package com.welraro.zaplife.service

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.NotificationHelper
import com.welraro.zaplife.model.notification.NotificationModel
import org.json.JSONObject

class FcmService : FirebaseMessagingService() {
    private val logTag: String = javaClass.simpleName

    override fun onNewToken(token: String) {
        LogHelper.debug(logTag, "onNewToken: token- ${token}")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val data: MutableMap<String, String> = remoteMessage.data
        if (data.isNotEmpty()) {
            LogHelper.debug(logTag, "onMessageReceived: remoteMessage.data- ${remoteMessage.data}")
            var jsonString: String? = null
            try {
                jsonString = JSONObject(remoteMessage.data).toString()
                // Unquotes array values that arrived as strings and drops doubled backslashes, so
                // Gson sees real arrays: {"ids":"[1,2]"} becomes {"ids":[1,2]}.
                jsonString = jsonString
                    ?.replace("\\\\", "")
                    ?.replace("\"[", "[")
                    ?.replace("]\"", "]")
                LogHelper.debug(logTag, "onMessageReceived: jsonString- $jsonString")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // If building the string throws, jsonString stays null, so nothing is parsed.
            if (!jsonString.isNullOrBlank()) {
                val notificationModel: NotificationModel? =
                    GsonHelper.convertJsonStringToJavaObject(
                        jsonObject = jsonString,
                        javaObjectClass = NotificationModel::class.java
                    )
                notificationModel?.let { model ->
                    model.shouldShowDialog = true
                    // The model is forwarded only with a non-empty id and moduleId. moduleId is
                    // checked with isNullOrEmpty because Gson can leave a non-null Kotlin property
                    // null.
                    if (model.id.isNotEmpty() && !model.moduleId.isNullOrEmpty()) {
                        NotificationHelper.getNotification()?.onNotificationReceived(notificationModel = model)
                    }
                }
            }
        }
    }

}
