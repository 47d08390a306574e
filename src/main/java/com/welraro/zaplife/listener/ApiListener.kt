package com.welraro.zaplife.listener

interface ApiListener {
    fun onApiSuccess(requestCode: String, data: Any, message: String?)
    fun onApiFailure(requestCode: String, errors: Any?, message: String?)
    fun onApiForceLogout(requestCode: String, message: String?)
}
