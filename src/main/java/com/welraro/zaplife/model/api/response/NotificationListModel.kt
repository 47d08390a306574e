/*
 * Pairs the unread notification count with a page of notifications, both read by Gson from
 * "unreadCount" and "notifications" and null when absent.
 */
package com.welraro.zaplife.model.api.response

import com.google.gson.annotations.SerializedName
import com.welraro.zaplife.model.api.common.PaginatedResponse
import com.welraro.zaplife.model.notification.NotificationModel
import java.io.Serializable

class NotificationListModel(

    @SerializedName("unreadCount")
    val unReadCount: Int?,

    @SerializedName("notifications")
    val paginatedResponse: PaginatedResponse<NotificationModel>?,

    ) : Serializable
