/*
 * Receives messages on this handler's thread and passes the looked-up address string, or null, to
 * the listener.
 */
package com.welraro.zaplife.handler

import android.os.Handler
import android.os.Message
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.listener.GeocoderListener

class GeocoderHandler(private val geocoderListener: GeocoderListener) : Handler() {
    private val tag = this::class.java.simpleName

    /**
     * Only what == 1 reads "address" from the data bundle; any other code reports null.
     */
    override fun handleMessage(message: Message) {
        val result: String? = when (message.what) {
            1 -> message.data.getString("address")
            else -> null
        }
        LogHelper.d(tag, "handleMessage: result- $result")
        geocoderListener.onAddressFetched(result)
    }
}
