package com.welraro.zaplife.listener

import com.welraro.zaplife.model.notification.NotificationModel

interface NotificationListener {
    fun onNotificationReceived(notificationModel: NotificationModel)
}
