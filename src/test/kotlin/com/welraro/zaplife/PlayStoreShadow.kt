package com.welraro.zaplife

import android.content.Context
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** No Play Store answers here: StartActivity gets Play's own fake, which the test hands in as [playStore]. */
@Implements(AppUpdateManagerFactory::class)
class PlayStoreShadow {
    companion object {
        lateinit var playStore: FakeAppUpdateManager

        @JvmStatic
        @Implementation
        fun create(context: Context): AppUpdateManager = playStore
    }
}
