package com.welraro.zaplife.listener

interface PermissionListener {
    fun onPermissionGranted(requestCode: Int)
    fun onPermissionDenied(requestCode: Int)
    fun onPermissionDeniedWithNeverAskAgain(requestCode: Int)
}
