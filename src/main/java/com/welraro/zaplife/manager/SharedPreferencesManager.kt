package com.welraro.zaplife.manager

import android.content.Context
import android.content.SharedPreferences

/**
 * Hands out the app's single preferences file. SharedPreferencesHelper does all reads and writes
 * through it.
 */
object SharedPreferencesManager {
    private var sharedPreferences: SharedPreferences? = null

    @Synchronized
    internal fun with(context: Context): SharedPreferences? {
        if (sharedPreferences == null) {
            sharedPreferences = context.applicationContext.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)
        }
        return sharedPreferences
    }
}
