package com.welraro.zaplife.helper

import android.util.Log

/**
 * The app's one logging entry point, over android.util.Log. log and d are the same as debug.
 */
object LogHelper {

    internal fun debug(tag: String, message: String) {
        Log.d(tag, message)
    }

    internal fun log(tag: String, message: String) = debug(tag, message)

    internal fun d(tag: String, message: String) = debug(tag, message)

    internal fun info(tag: String, message: String) {
        Log.i(tag, message)
    }

    internal fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}
