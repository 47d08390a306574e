/*
 * Checks how ApiManager.get turns an HTTP reply into one of three ApiListener callbacks, using a
 * local HttpServer that answers each mapped path with a fixed status and body. Each test sends one
 * GET whose request code is TEST plus the path and waits until the Outcome listener has recorded a
 * string. It then compares that string, which holds the callback kind, whether errors were
 * non-null, and the message. The server binds to a free port before each test and stops after it;
 * the last test stops it early so the request has no server to reach.
 */
package com.welraro.zaplife

import com.sun.net.httpserver.HttpServer
import com.welraro.zaplife.listener.ApiListener
import com.welraro.zaplife.manager.ApiManager
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** ApiManager's envelope outcomes: success, null data, 401, non-2xx, an unreadable body and no server. */
@RunWith(RobolectricTestRunner::class)
class ApiManagerTest {

    /** Answers each path with a fixed status and body, as a misbehaving backend might. */
    private val replies = mapOf(
        "/ok" to (200 to """{"data":{"n":1},"message":"fine","errors":null}"""),
        "/nulldata" to (200 to """{"data":null,"message":" ","errors":{"email":{"message":"taken"}}}"""),
        "/expired" to (401 to """{"data":null,"message":"Session expired","errors":null}"""),
        "/broken" to (500 to """{"data":{"n":1},"message":null,"errors":null}"""),
        "/garbage" to (200 to "<html>oops</html>")
    )
    private lateinit var server: HttpServer
    private val context get() = RuntimeEnvironment.getApplication()

    private class Outcome : ApiListener {
        @Volatile var result: String? = null
        // The data object is printed with toString, so a body of {"n":1} is expected to reach here
        // as a map printing {n=1.0}.
        override fun onApiSuccess(requestCode: String, data: Any, message: String?) { result = "success $data $message" }
        override fun onApiFailure(requestCode: String, errors: Any?, message: String?) { result = "failure ${errors != null} $message" }
        override fun onApiForceLogout(requestCode: String, message: String?) { result = "logout $message" }
    }

    @Before
    fun startServer() {
        // Port 0 asks the system for any free port; the chosen one is read back from
        // server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val (status, body) = replies.getValue(exchange.requestURI.path)
            val bytes = body.toByteArray()
            // The exact body length is sent with the status before the bytes are written, and use
            // closes the body stream, which ends the exchange.
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * base defaults to the running server; unreachableServerFails passes its own base built from
     * the stopped server's port.
     */
    private fun get(path: String, base: String = "http://127.0.0.1:${server.address.port}"): String {
        val outcome = Outcome()
        ApiManager.instance.get(context, "TEST$path", base + path, outcome)
        // get returns only after a callback has set result, so the !! that follows always has a
        // value.
        waitUntil { outcome.result != null }
        return outcome.result!!
    }

    @Test
    fun dataWith2xxSucceeds() = assertEquals("success {n=1.0} fine", get("/ok"))

    /**
     * /nulldata sends status 200 with null data, non-null errors and a blank message; the expected
     * outcome is failure, errors present, and R.string.error_occurred in place of the blank
     * message.
     */
    @Test
    fun nullDataFailsWithErrorsAndTheGenericMessageWhenBlank() =
        assertEquals("failure true " + context.getString(R.string.error_occurred), get("/nulldata"))

    @Test
    fun unauthorizedForcesLogoutWithTheServerMessage() = assertEquals("logout Session expired", get("/expired"))

    /**
     * /broken has data but status 500, so data is not enough: the outcome is failure without
     * errors, and msg_for_api_failure replaces the null server message.
     */
    @Test
    fun non2xxWithDataFailsWithTheApiFailureMessage() =
        assertEquals("failure false " + context.getString(R.string.msg_for_api_failure), get("/broken"))

    @Test
    fun unreadableBodyFails() =
        assertEquals("failure false " + context.getString(R.string.msg_for_api_failure), get("/garbage"))

    @Test
    fun unreachableServerFails() {
        // The port is read before the server stops, so the request goes to a local port that no
        // longer answers.
        val port = server.address.port
        server.stop(0)
        assertEquals("failure false " + context.getString(R.string.msg_for_api_failure), get("/ok", "http://127.0.0.1:$port"))
    }
}
