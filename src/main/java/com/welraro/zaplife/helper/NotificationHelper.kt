/*
 * Keeps one process-wide NotificationListener that with() replaces and getNotification() returns;
 * it is null until set.
 */
package com.welraro.zaplife.helper

import com.welraro.zaplife.listener.NotificationListener

object NotificationHelper {
    private var listener: NotificationListener? = null

    fun with(notificationListener: NotificationListener) {
        this.listener = notificationListener
    }

    fun getNotification(): NotificationListener? = listener
}
