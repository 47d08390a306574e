/*
 * Starts an asynchronous FCM token fetch and attaches both its completion and failure listeners to
 * the caller's FirebaseListener. That listener gets the outcome later, not when this call returns.
 */
package com.welraro.zaplife.helper

import com.google.firebase.messaging.FirebaseMessaging
import com.welraro.zaplife.listener.FirebaseListener

public object FirebaseHelper {
    internal var TAG = "FirebaseHelper"

    internal fun fetchFcmToken(listener: FirebaseListener) {
        FirebaseMessaging.getInstance().run {
            token
                .addOnCompleteListener(TokenCompleteListener(listener))
                .addOnFailureListener(TokenFailureListener(listener))
        }
    }

}
