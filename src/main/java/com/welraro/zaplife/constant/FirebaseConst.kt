/*
 * Holds a string key for fetching the FCM token, whose value equals its own name.
 */
package com.welraro.zaplife.constant

interface FirebaseConst {
    object REQUEST_CODE {
        const val FETCH_FCM_TOKEN = "FETCH_FCM_TOKEN"
    }
}
