/*
 * On each broadcast, this receiver works out whether the device has a network transport and
 * reports the result to the single listener held in the companion object. Nothing is computed
 * while no listener is set, and setting a new listener replaces any earlier one.
 */
package com.welraro.zaplife.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

// check internet receiver
class NetworkConnectivityReceiver : BroadcastReceiver() {

    interface ConnectivityReceiverListener {
        fun onNetworkConnectionChanged(isConnected: Boolean)
    }

    companion object {
        /**
         * This field is static and shared by every receiver instance, and while it is null
         * onReceive does nothing.
         */
        var connectivityReceiverListener: ConnectivityReceiverListener? = null
    }

    @Suppress("DEPRECATION")
    override fun onReceive(context: Context, intent: Intent) {
        connectivityReceiverListener?.let { listener ->
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            var isConnected = false
            // From API 24 the code reads the active network's capabilities, and Wi-Fi, cellular or
            // Ethernet counts as connected. It checks only the transport, not whether the internet
            // can be reached.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                cm?.apply {
                    val networkCapabilities = getNetworkCapabilities(activeNetwork)
                    isConnected = networkCapabilities?.let {
                        when {
                            it.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
                            it.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
                            it.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> true
                            else -> false
                        }
                    } ?: false
                }
            } else {
                // Older releases use the deprecated activeNetworkInfo, where only the Wi-Fi and
                // mobile types count, so Ethernet reports false here.
                cm?.apply {
                    isConnected = activeNetworkInfo?.let {
                        when (it.type) {
                            ConnectivityManager.TYPE_WIFI -> true
                            ConnectivityManager.TYPE_MOBILE -> true
                            else -> false
                        }
                    } ?: false
                }
            }

            listener.onNetworkConnectionChanged(isConnected)
        }
    }
}
