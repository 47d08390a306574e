/*
 * Logs a failed FCM token fetch under FirebaseHelper's tag and passes the exception message, which
 * may be null, to the listener as a FETCH_FCM_TOKEN failure.
 */
package com.welraro.zaplife.helper

import com.google.android.gms.tasks.OnFailureListener
import com.welraro.zaplife.listener.FirebaseListener

class TokenFailureListener(private val listener: FirebaseListener) : OnFailureListener {
    override fun onFailure(exception: Exception) {
        val TAG = FirebaseHelper.TAG
        LogHelper.error(TAG, "fetchFcmToken: $exception")
        listener.onFirebaseFailure("FETCH_FCM_TOKEN", exception.message)
    }
}
