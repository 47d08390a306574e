/*
 * Application entry point. At process start it enables Crashlytics collection, publishes itself
 * through the companion's mInstance, and opens the socket connection only when a user is logged
 * in. The other lifecycle callbacks call the superclass and then just log.
 */
package com.welraro.zaplife.application

import android.app.Application
import android.content.res.Configuration

import androidx.multidex.MultiDex

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SocketHelper

class AppController :Application(){
    companion object {
        /**
         * Set in onCreate and null until the Application has been created.
         */
        var mInstance: AppController? = null
    }
    private val TAG: String = AppController::class.java.simpleName
    override fun onCreate() {
        super.onCreate()
        LogHelper.debug(TAG,"onCreate")
        // MultiDex.install lets classes in secondary dex files load on platforms without native
        // multidex support.
        MultiDex.install(this)

        if ("true".toBoolean()) {
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
        }
        mInstance = this@AppController

        if (AppHelper.isUserLoggedIn()) {
            SocketHelper.connectToSocket()
        }

    }

    override fun onLowMemory() {
        super.onLowMemory()
        LogHelper.debug(TAG,"onLowMemory")
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogHelper.debug(TAG,"onConfigurationChanged")
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        LogHelper.debug(TAG,"onTrimMemory")
    }

    override fun onTerminate() {
        super.onTerminate()
        LogHelper.debug(TAG,"onTerminate")
    }

}
