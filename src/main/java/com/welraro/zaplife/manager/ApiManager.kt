/*
 * Sends the app's HTTP requests through one shared OkHttp client and turns each answer into calls
 * on an ApiListener. Each verb method builds a Request with the common headers and hands it to
 * execute. execute enqueues the request and stores the Call in pendingCalls under the caller's
 * request code. When the call completes, execute unregisters it, parses the body as a
 * ResponseEnvelope and chooses success, failure or forced logout. getForGoogle follows the same
 * path with only an Accept header and parses a GoogleNearbyModel instead. Listener callbacks run
 * on OkHttp's background threads, not on the caller's thread.
 */
package com.welraro.zaplife.manager

import android.content.Context
import com.welraro.zaplife.R
import com.welraro.zaplife.constant.ApiConst
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.LogHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.listener.ApiListener
import com.welraro.zaplife.model.api.common.ResponseEnvelope
import com.welraro.zaplife.model.api.google.GoogleNearbyModel
import java.io.IOException
import java.net.HttpURLConnection
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Headers
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

class ApiManager {
    /**
     * The {@link String} that represents the tag of this {@link ApiManager}
     *
     */
    private var tag: String = ApiManager::class.java.simpleName
    /**
     * The client is built from clientBuilder only once, while headersBuilder is refilled on each
     * read of headers.
     */
    private val clientBuilder = OkHttpClient.Builder()
    private val headersBuilder = Headers.Builder()
    private var client: OkHttpClient? = null
    /**
     * Maps a caller's request code to its latest enqueued Call, so each code maps to at most one
     * pending call. Every access synchronizes on the map itself because callbacks arrive on other
     * threads.
     */
    private val pendingCalls = HashMap<String, Call>()

    companion object {
        // The getter is synchronized, but the object is created once when the companion loads, so
        // every caller shares one client and one pendingCalls map.
        @get:Synchronized
        val instance = ApiManager()
    }

    private val headers: Headers
        get() {
            // set replaces any earlier value for a name, so reusing the one builder never piles up
            // duplicate headers. The token is read again on every access, so a new login reaches
            // the next request.
            headersBuilder.apply {
                set("Accept", "application/json")
                set("Content-Type", "application/json")
                set("x-token", SharedPreferencesHelper.getAuthtoken())
                set("x-os", "android")
                set("x-ver", "1")
            }
            // The token itself is not written to the log
            LogHelper.info(tag, "getAuthtoken :  ${if (SharedPreferencesHelper.getAuthtoken().isEmpty()) "empty" else "set"}")
            return headersBuilder.build()
        }

    /**
     * Builds the client lazily on first use and returns that same client afterwards, with
     * two-minute read, write and connect timeouts and OkHttp retrying failed connections.
     */
    private fun getClient(): OkHttpClient {
        if (client == null) {
            clientBuilder.apply {
                readTimeout(2, TimeUnit.MINUTES)
                writeTimeout(2, TimeUnit.MINUTES)
                connectTimeout(2, TimeUnit.MINUTES)
                retryOnConnectionFailure(true)
            }
            client = clientBuilder.build()
        }
        // Non-null here because the branch above assigns it whenever it was null.
        return client!!
    }

    internal fun cancelPendingApiCall(requestCode: String) {
        // The lookup runs under the lock, and the cancel runs outside it.
        cancelCall(requestCode, synchronized(pendingCalls) { pendingCalls[requestCode] })
    }

    /**
     * Consumes the caller's list: each code is removed from it as it is cancelled, so the list is
     * empty on return.
     */
    internal fun cancelPendingApiCalls(requestCodeList: ArrayList<String>) {
        while (requestCodeList.isNotEmpty()) {
            val requestCode = requestCodeList.removeAt(0)
            cancelCall(requestCode, synchronized(pendingCalls) { pendingCalls[requestCode] })
        }
    }

    private fun cancelCall(requestCode: String, call: Call?) {
        call?.apply {
            if (!isCanceled()) {
                cancel()
            }
        }
        // The entry is removed only while it still holds this call, so a newer call under the same
        // code stays registered; cancelling an unknown code is a no-op.
        synchronized(pendingCalls) {
            if (pendingCalls[requestCode] === call) {
                pendingCalls.remove(requestCode)
            }
        }
    }

    // A call cancelled for a newer one under the same code does not answer, so only the newest
    // call under a code reaches its listener.
    private fun isSuperseded(requestCode: String, call: Call): Boolean =
        call.isCanceled() && synchronized(pendingCalls) { pendingCalls[requestCode].let { it != null && it !== call } }

    /**
     * Sends a GET with the common headers; the answer comes back only through the listener, never
     * as a return value.
     */
    internal fun get(context: Context, requestCode: String, url: String, listener: ApiListener?) {
        val request = Request.Builder()
            .headers(headers)
            .url(url)
            .get()
            .build()
        // Executing the request , url , listener
        execute(context, requestCode, request, listener)
    }

    /**
     * Like get, but sends only an Accept header, without the token and client headers, and parses
     * the body as GoogleNearbyModel. The parsed model itself is what onApiSuccess receives.
     */
    internal fun getForGoogle(context: Context, requestCode: String, url: String, listener: ApiListener?) {
        val request = Request.Builder()
            .header("Accept", "application/json")
            .url(url)
            .get()
            .build()
        try {
            val call = instance.getClient().newCall(request)
            // Registering before enqueue lets a cancel by this code reach the call before it
            // finishes.
            synchronized(pendingCalls) { pendingCalls[requestCode] = call }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LogHelper.error(tag, "execute: onFailure- ${e.message}")
                    // The call has already finished here, so this mainly drops its entry from
                    // pendingCalls.
                    cancelCall(requestCode, call)
                    listener?.onApiFailure(requestCode, null, context.getString(R.string.msg_for_api_failure))
                }

                override fun onResponse(call: Call, response: Response) {
                    val jsonResponse = response.body!!.string()
                    LogHelper.info(tag, "execute: onResponse- $jsonResponse")
                    cancelCall(requestCode, call)

                    // A 2xx response whose body does not parse, or parses to null, still ends in
                    // onApiFailure with the generic message. A non-2xx response passes the HTTP
                    // reason phrase instead.
                    if (response.isSuccessful) {
                        val responseEnvelope = try {
                            GsonHelper.convertJsonStringToJavaObject(jsonResponse, GoogleNearbyModel::class.java) as GoogleNearbyModel?
                        } catch (e: Exception) {
                            LogHelper.error(tag, "execute: exception- ${e.localizedMessage}")
                            null
                        }
                        if (responseEnvelope != null) {
                            listener?.onApiSuccess(requestCode, responseEnvelope, response.message)
                        } else {
                            listener?.onApiFailure(requestCode, null, context.getString(R.string.msg_for_api_failure))
                        }
                    } else {
                        listener?.onApiFailure(requestCode, null, response.message)
                    }
                }
            })
        } catch (e: Exception) {
            LogHelper.error(tag, "execute: ${e.printStackTrace()}")
            listener?.onApiFailure(requestCode, null, context.getString(R.string.msg_for_api_failure))
        }
    }

    /**
     * patch, post and put all build a JSON body from requestJson. A null requestJson is replaced
     * by the R.string.blank_string resource, so a body is always attached.
     */
    internal fun patch(context: Context, requestCode: String, url: String, requestJson: String?, listener: ApiListener?) {
        // String body
        val body = (requestJson ?: context.getString(R.string.blank_string)).toRequestBody(ApiConst.MEDIA_TYPE.JSON)
        val request = Request.Builder()
            .headers(headers)
            .url(url)
            .patch(body)
            .build()
        // Executing the request , url , listener
        execute(context, requestCode, request, listener)
    }

    /**
     * Used to send a POST request with a JSON body
     */
    internal fun post(context: Context, requestCode: String, url: String, requestJson: String?, listener: ApiListener?) {
        // String body
        val body = (requestJson ?: context.getString(R.string.blank_string)).toRequestBody(ApiConst.MEDIA_TYPE.JSON)
        val request = Request.Builder()
            .headers(headers)
            .url(url)
            .post(body)
            .build()
        // Executing the request , url , listener
        execute(context, requestCode, request, listener)
    }

    internal fun post(context: Context, requestCode: String, url: String, body: MultipartBody, listener: ApiListener?) {
        val request = Request.Builder()
            .headers(headers)
            .url(url)
            .post(body)
            .build()

        // Executing the request , url , listener
        execute(context, requestCode, request, listener)
    }

    internal fun put(context: Context, requestCode: String, url: String, requestJson: String?, listener: ApiListener?) {
        // String body
        val body = (requestJson ?: context.getString(R.string.blank_string)).toRequestBody(ApiConst.MEDIA_TYPE.JSON)
        val request = Request.Builder()
            .headers(headers)
            .url(url)
            .put(body)
            .build()
        // Executing the request , url , listener
        execute(context, requestCode, request, listener)
    }

    internal fun patch(context: Context, requestCode: String, url: String, body: MultipartBody, listener: ApiListener?) {
        val request = Request.Builder()
            .headers(headers)
            .url(url)
            .patch(body)
            .build()
        // Executing the request , url , listener
        execute(context, requestCode, request, listener)
    }

    /**
     * Sends a DELETE with no body.
     */
    internal fun delete(context: Context, requestCode: String, url: String, listener: ApiListener?) {
        val request = Request.Builder()
            .headers(headers)
            .url(url)
            .delete()
            .build()
        // Executing the request , url , listener
        execute(context, requestCode, request, listener)
    }

    /**
     * Shared by every verb method except getForGoogle. It registers the call under requestCode,
     * enqueues it and maps the answer to exactly one listener callback, or to none when the call
     * was superseded.
     */
    private fun execute(context: Context, requestCode: String, request: Request, listener: ApiListener?) {
        try {
            val call = getClient().newCall(request)
            synchronized(pendingCalls) { pendingCalls[requestCode] = call }
            call.enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    LogHelper.error(tag, "execute: onFailure- ${e.message}")
                    // isSuperseded is true only when this call is cancelled and pendingCalls now
                    // holds a different call under the same code. Registering a new call at the
                    // put above replaces the entry without cancelling the older call.
                    if (isSuperseded(requestCode, call)) return
                    cancelCall(requestCode, call)
                    listener?.onApiFailure(requestCode, null, context.getString(R.string.msg_for_api_failure))
                }

                override fun onResponse(call: Call, response: Response) {
                    // The body is read before the superseded check, so it is consumed and logged
                    // even when no listener hears of it.
                    val jsonResponse = response.body?.string()
                    LogHelper.info(tag, "execute: onResponse- $jsonResponse")
                    if (isSuperseded(requestCode, call)) return
                    cancelCall(requestCode, call)
                    var responseEnvelope: ResponseEnvelope? = null
                    try {
                        // A null or unparsable body leaves responseEnvelope null, which the first
                        // branch below turns into the generic failure.
                        responseEnvelope = GsonHelper.convertJsonStringToJavaObject(jsonResponse, ResponseEnvelope::class.java) as ResponseEnvelope?
                    } catch (e: Exception) {
                        LogHelper.error(tag, "execute: exception- ${e.localizedMessage}")
                    }
                    if (responseEnvelope == null) {
                        listener?.onApiFailure(requestCode, null, context.getString(R.string.msg_for_api_failure))
                    } else if (HttpURLConnection.HTTP_UNAUTHORIZED == response.code) {
                        listener?.onApiForceLogout(requestCode, responseEnvelope.message)
                    } else {
                        // An envelope without data is a failure even on 2xx. For example, a 200
                        // with data null and a blank message gives onApiFailure with the
                        // envelope's errors and R.string.error_occurred.
                        if (responseEnvelope.data == null) {

                            listener?.onApiFailure(requestCode, responseEnvelope.errors, if (responseEnvelope.message.isNullOrBlank()) {
                                context.getString(R.string.error_occurred)
                            } else {
                                responseEnvelope.message
                            })
                        } else {
                            // When data is present but the status is not 2xx, the result is a
                            // failure with the envelope's errors and its message, or the generic
                            // message when that is blank.
                            if (response.isSuccessful) {
                                listener?.onApiSuccess(requestCode, responseEnvelope.data!!, responseEnvelope.message)
                            } else {
                                if (responseEnvelope.message.isNullOrBlank()) {
                                    listener?.onApiFailure(requestCode, responseEnvelope.errors, context.getString(R.string.msg_for_api_failure))
                                } else {
                                    listener?.onApiFailure(requestCode, responseEnvelope.errors, responseEnvelope.message)
                                }
                            }
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // Covers exceptions thrown while building or enqueuing the call; the listener then
            // hears the generic failure right away on the calling thread.
            LogHelper.error(tag, "execute: ${e.message}")
            listener?.onApiFailure(requestCode, null, context.getString(R.string.msg_for_api_failure))
        }
    }
}
