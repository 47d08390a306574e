package com.welraro.zaplife.manager

import com.welraro.zaplife.constant.SocketConstant
import io.socket.client.IO
import io.socket.client.Socket

/**
 * Singleton holder of the one socket.io client. SocketHelper attaches the handlers and does the
 * connecting and emitting. The address is the system property zaplife.socket.url when set.
 */
class SocketManager {

    val socketClient: Socket by lazy {
        val options = IO.Options().apply {
            reconnection = true
            reconnectionDelay = SocketConstant.DEFAULT.RETRY_DURATION
        }
        IO.socket(System.getProperty("zaplife.socket.url") ?: SocketConstant.URL.BASE_SOCKET_URL, options)
    }

    companion object {
        @get:Synchronized
        val instance = SocketManager()
    }
}
