/*
 * Describes a notification that arrives as a push payload and is filled by Gson, each field
 * matched to the JSON key in its SerializedName. It gets its id from IdModel and is Serializable
 * so it can be passed between components. FcmService builds it from the push data, sets
 * shouldShowDialog to true, and forwards it only when id and moduleId are non-empty.
 */
package com.welraro.zaplife.model.notification

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.enums.NotificationType
import com.welraro.zaplife.model.api.common.IdModel
import java.io.Serializable

class NotificationModel(
    id: String,
    @SerializedName("type") val notificationType: NotificationType?,
    @SerializedName("moduleId") val moduleId: String,
    @SerializedName("title") val title: String,
    @SerializedName("message") val message: String
) : IdModel(id), Serializable {

    /**
     * The private setter leaves this field to Gson's reflective assignment, so Kotlin code can
     * only read it; createdSeconds works the same way.
     */
    @SerializedName("subModuleId") var subModuleId: String? = null
        private set
    @SerializedName("mainModuleId") var mainModuleId: String? = null
    @SerializedName("imageThumbnail") var imageThumbnail: String? = null
    @SerializedName("read") var read: Boolean? = null
    @SerializedName("shouldShowDialog") var shouldShowDialog: Boolean = false

    //gift
    @SerializedName("giftImage") var giftImage: String? = null
    @SerializedName("giftImagePreview") var giftImagePreview: String? = null

    @SerializedName("tintOverlayColor") var tintOverlayColor: Int? = null
    @SerializedName("vipRoomColor") var vipRoomColor: String? = null

    @SerializedName("createdAtSeconds") var createdSeconds: Long? = null
        private set

}
