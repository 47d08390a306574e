/*
 * Asks for Android runtime permissions and reports the outcome to a PermissionListener.
 * checkAndRequestPermissions does one of three things: returns true at once, reports a permanent
 * denial at once, or starts the system dialog and keeps the listener in pendingListener. The
 * activity must then pass the result to onRequestPermissionsResult, which updates per-permission
 * marks in the default SharedPreferences and notifies and clears that listener. The marks let a
 * later check tell a permission blocked for good from one never asked. Only one request can be
 * pending, since a new one overwrites the stored listener.
 */
package com.welraro.zaplife.manager

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.preference.PreferenceManager
import android.provider.Settings
import com.welraro.zaplife.listener.PermissionListener

object PermissionManager {
    /**
     * Single slot: set only when the dialog is started, and cleared after the result or a
     * never-ask-again report.
     */
    private var pendingListener: PermissionListener? = null

    /**
     * True from API 23 on; below that, hasAllPermissions counts every permission as granted.
     */
    private fun isRuntimePermissionSupported(): Boolean {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1
    }

    /**
     * Returns true only when everything is already granted. False means the answer comes later
     * through the listener, or has already come as onPermissionDeniedWithNeverAskAgain.
     */
    internal fun checkAndRequestPermissions(activity: Activity, permissions: Array<out String>, requestCode: Int, listener: PermissionListener?): Boolean {
        if (hasAllPermissions(activity, permissions)) {
            return true
        }
        val mandatoryPermission = ArrayList<String>()
        for (permission in permissions) {
            if (isRuntimePermissionSupported()) {
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // Preference key is the permission name itself; true means the user has
                    // denied it in the dialog before.
                    if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean(permission, false)) {
                        // Asked before: request again only while a rationale should still be shown
                        if (isRuntimePermissionSupported()) {
                            // For example, CAMERA marked denied and no longer showing a rationale
                            // is left out. If nothing else is collected, no dialog opens.
                            if (activity.shouldShowRequestPermissionRationale(permission)) {
                                mandatoryPermission.add(permission)
                            }
                        }
                    } else {
                        mandatoryPermission.add(permission)
                    }
                }
            }
        }
        if (mandatoryPermission.any()) {
            pendingListener = listener
            // The full array is requested, not just mandatoryPermission.
            if (isRuntimePermissionSupported()) {
                activity.requestPermissions(permissions, requestCode)
            }
        } else {
            // Reached when every missing permission is marked denied without a rationale; the
            // dialog is not shown, and goToAppSettings is the remaining way to open the app's
            // permission settings.
            listener?.onPermissionDeniedWithNeverAskAgain(requestCode)
            pendingListener = null
        }
        return false
    }

    /**
     * Request code 103: the camera, and reading the pictures the device holds (writing them too
     * below Android 10).
     */
    private val cameraAndGalleryImagePermissions: Array<String>
        get() = when {
            // The getter rebuilds the array on every read, choosing by SDK level, so on one device
            // the result handler sees the same list as the request.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)
            else -> arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }

    /**
     * Request code 104: what live video streaming needs.
     */
    private val agoraStreamingPermissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

    internal fun checkAndRequestCameraAndGalleryImagePermissions(activity: Activity, listener: PermissionListener): Boolean =
        checkAndRequestPermissions(activity, cameraAndGalleryImagePermissions, 103, listener)

    internal fun checkAndRequestAgoraStreamingPermissions(activity: Activity, listener: PermissionListener): Boolean =
        checkAndRequestPermissions(activity, agoraStreamingPermissions, 104, listener)

    /**
     * The permissions are looked up by the request code they were asked with.
     */
    internal fun onRequestPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray) {
        // Any other code gets an empty array, so no marks are written and hasAllPermissions passes
        // trivially. The listener then hears granted unless some result was denied.
        val permissions = when (requestCode) {
            103 -> cameraAndGalleryImagePermissions
            104 -> agoraStreamingPermissions
            else -> arrayOf()
        }
        onRequestPermissionsResult(activity, requestCode, grantResults, permissions)
    }

    internal fun goToAppSettings(activity: Activity) {
        // Opens this app's system details screen, where the user can grant permissions the dialog
        // no longer offers; NEW_TASK starts it as its own task.
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    /**
     * Below API 23 this returns true without checking; an empty array also returns true.
     */
    private fun hasAllPermissions(activity: Activity, permissions: Array<out String>): Boolean {
        if (isRuntimePermissionSupported()) {
            val mandatoryPermission = ArrayList<String>()
            for (permission in permissions) {
                if (isRuntimePermissionSupported()) {
                    if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                        mandatoryPermission.add(permission)
                    }
                }
            }
            if (mandatoryPermission.any()) {
                return false
            }
        }
        return true
    }

    internal fun onRequestPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray, permissions: Array<out String>) {
        // A grant clears the mark; a real denial (rationale now shown) sets it.
        val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
        grantResults.forEachIndexed { index, result ->
            val permission = permissions.getOrNull(index) ?: return@forEachIndexed
            if (result == PackageManager.PERMISSION_GRANTED) {
                editor.putBoolean(permission, false)
            } else if (isRuntimePermissionSupported() && activity.shouldShowRequestPermissionRationale(permission)) {
                editor.putBoolean(permission, true)
            }
        }
        editor.apply()
        // A single denial decides the outcome. An empty grantResults, as when the dialog is
        // interrupted, falls through to the hasAllPermissions check.
        if (grantResults.filter {
                    it == PackageManager.PERMISSION_DENIED
                }.any()) {
            pendingListener?.onPermissionDenied(requestCode)
        } else if (hasAllPermissions(activity, permissions)) {
            pendingListener?.onPermissionGranted(requestCode)
        } else {
            pendingListener?.onPermissionDenied(requestCode)
        }
        // Cleared after every result, so a later result with no new request notifies nobody.
        pendingListener = null
    }
}
