package com.welraro.zaplife.listener

interface FirebaseListener {
    fun onFirebaseSuccess(requestCode: String, data: Any?)
    fun onFirebaseFailure(requestCode: String, message: String?)
}
