package com.welraro.zaplife

import com.welraro.zaplife.server.ZaplifeServer
import org.junit.runner.Description
import org.junit.runner.Result
import org.junit.runner.notification.RunListener

/** Starts the stand-in backend (stubs/server) once per test run, outside Robolectric's sandbox. */
class StandInServerListener : RunListener() {

    private var server: ZaplifeServer? = null

    override fun testRunStarted(description: Description?) {
        server = ZaplifeServer.start(System.getProperty("zaplife.server.port").toInt())
        // Robolectric's sandbox loads its own copies of classes, so tests reach the server's state through
        // this shared, untyped handle (see Backend.otpFor).
        System.getProperties()["zaplife.server"] = server
    }

    override fun testRunFinished(result: Result?) {
        server?.stop()
    }
}
