/*
 * Turns the completion of the FCM token task into one success or failure call on the listener,
 * tagged FETCH_FCM_TOKEN.
 */
package com.welraro.zaplife.helper

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.welraro.zaplife.listener.FirebaseListener

class TokenCompleteListener(private val listener: FirebaseListener) : OnCompleteListener<String> {
    override fun onComplete(task: Task<String>) {
        if (!task.isSuccessful) {
            val TAG = FirebaseHelper.TAG
            LogHelper.error(TAG, "fetchFcmToken: ${(task.exception)}")
            return listener.onFirebaseFailure("FETCH_FCM_TOKEN", task.exception?.message)
        }
        // A successful task has no exception, so a null token reports failure with a null message.
        if (task.result != null)
            listener.onFirebaseSuccess("FETCH_FCM_TOKEN", task.result)
        else
            listener.onFirebaseFailure("FETCH_FCM_TOKEN", task.exception?.message)
    }
}
