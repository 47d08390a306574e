/*
 * This background job fetches app content once per start, stores it and hands the categories to
 * the home screen. onHandleIntent clears the executed flag, stamps the request time and calls the
 * API with itself as listener. The success or failure callback then sets the flag back to true,
 * notifies the home listener and stops the service. The lifecycle overrides only log.
 */
package com.welraro.zaplife.service

import android.app.IntentService
import android.content.Intent
import android.os.IBinder
import com.welraro.zaplife.helper.ApiHelper
import com.welraro.zaplife.helper.AppHelper
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.HomeHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.ApiListener
import com.welraro.zaplife.model.api.response.AppContentModel

class AppContentService : IntentService("AppContentService"), ApiListener {
    private val logTag: String = javaClass.simpleName
    /**
     * Elapsed time when the request went out. The success path force-unwraps it, so onHandleIntent
     * must set it before any callback arrives.
     */
    private var requestElapsedTime: Long? = null

    /**
     * Returning null means the service can't be bound; it runs only when started.
     */
    override fun onBind(intent: Intent): IBinder? {
        LogHelper.debug(logTag, "onBind")
        return null
    }

    override fun onCreate() {
        super.onCreate()
        LogHelper.debug(logTag, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogHelper.debug(logTag, "onDestroy")
    }

    override fun onRebind(intent: Intent?) {
        super.onRebind(intent)
        LogHelper.debug(logTag, "onRebind")
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        LogHelper.debug(logTag, "onStartCommand")
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LogHelper.debug(logTag, "onUnbind")
        return super.onUnbind(intent)
    }

    public override fun onHandleIntent(intent: Intent?) {
        LogHelper.debug(logTag, "onHandleIntent")
        // The flag is set to false here and stays false while the fetch is pending, until one of
        // the callbacks below sets it to true.
        AppHelper.updateAppContentServiceExecutedStatus(false)
        requestElapsedTime = DateTimeHelper.getSystemElapsedTime()
        ApiHelper.hitApiToFetchAppContent(this, "APP_CONTENT", this)
    }

    override fun onApiSuccess(requestCode: String, data: Any, message: String?) {
        LogHelper.debug(logTag, "onApiSuccess: requestCode- ${requestCode}")
        // Only the APP_CONTENT request code is handled; any other code is ignored.
        when (requestCode) {
            "APP_CONTENT" -> {
                val appContentModel: AppContentModel? =
                    GsonHelper.convertJsonStringToJavaObject(
                        jsonObject = data,
                        javaObjectClass = AppContentModel::class.java
                    )
                appContentModel?.systemElapsedTime = DateTimeHelper.getSystemElapsedTime()
                appContentModel?.let { model ->
                    model.serverTimestamp = model.serverTimestamp + ((model.systemElapsedTime!! - requestElapsedTime!!) / 2)
                    SharedPreferencesHelper.storeAppContentModel(appContentModel = model)
                }
                AppHelper.updateAppContentServiceExecutedStatus(status = true)
                // Categories are null when parsing failed, which is the same value the failure
                // path sends.
                HomeHelper.getHomeListener()?.onLoadCategories(categories = appContentModel?.categories)
                stopSelf()
            }
        }
    }

    override fun onApiFailure(requestCode: String, errors: Any?, message: String?) {
        LogHelper.debug(logTag, "onApiFailure: requestCode- ${requestCode}")
        when (requestCode) {
            "APP_CONTENT" -> {
                AppHelper.updateAppContentServiceExecutedStatus(status = true)
                HomeHelper.getHomeListener()?.onLoadCategories(categories = null)
                stopSelf()
            }
        }
    }

    override fun onApiForceLogout(requestCode: String, message: String?) {
        LogHelper.debug(logTag, "onApiForceLogout: requestCode- ${requestCode}")
    }

}
