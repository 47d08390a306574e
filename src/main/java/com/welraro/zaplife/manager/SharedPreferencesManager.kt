package com.welraro.zaplife.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * Hands out the app's single preferences file. SharedPreferencesHelper does all reads and writes
 * through it; Android itself keeps one instance of the file per process.
 */
object SharedPreferencesManager {

    internal fun with(context: Context): SharedPreferences? =
        context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
}
