// Part of the stand-in for the app's backend: Jetty on 127.0.0.1, routing, the JSON envelope, start and stop.
package com.welraro.zaplife.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.socket.engineio.server.EngineIoServer
import io.socket.engineio.server.EngineIoServerOptions
import io.socket.engineio.server.JettyWebSocketHandler
import org.eclipse.jetty.http.pathmap.ServletPathSpec
import org.eclipse.jetty.server.Server
import org.eclipse.jetty.server.ServerConnector
import org.eclipse.jetty.servlet.ServletContextHandler
import org.eclipse.jetty.servlet.ServletHolder
import org.eclipse.jetty.websocket.server.WebSocketUpgradeFilter
import javax.servlet.MultipartConfigElement
import javax.servlet.http.HttpServlet
import javax.servlet.http.HttpServletRequest
import javax.servlet.http.HttpServletResponse

val gson = GsonBuilder().serializeNulls().create()!!

fun log(message: String) = println("[zaplife-server] $message")

class ApiError(val status: Int, message: String, val field: String? = null) : RuntimeException(message)

class Reply(val data: Any?, val message: String)

class Route(val verbs: Set<String>, val pattern: Regex, val auth: Boolean, val handler: (Call) -> Reply?)

/** One request: its path parts, query, JSON body and signed-in user. */
class Call(val server: ZaplifeServer, val req: HttpServletRequest, val resp: HttpServletResponse, val parts: List<String>, val body: JsonObject) {
    val db = server.db
    val token = req.getHeader("x-token")?.removePrefix("Bearer")?.trim()?.takeIf { it.isNotEmpty() }
    val viewer = token?.let { db.sessions[it] }?.let { db.users[it] }
    val me: User get() = viewer ?: throw ApiError(401, "Your session has expired. Please sign in again.")
    val page = q("page")?.toIntOrNull()?.coerceAtLeast(1) ?: 1
    val limit = q("limit")?.toIntOrNull()?.coerceIn(1, 500) ?: 10

    fun q(key: String): String? = req.getParameter(key)?.trim()?.takeIf { it.isNotEmpty() && it != "null" }

    fun flag(key: String) = q(key)?.toBoolean()

    fun field(key: String): JsonElement? = body.get(key)?.takeIf { !it.isJsonNull }

    fun str(key: String): String? = field(key)?.let { if (it.isJsonPrimitive) it.asString else it.toString() }?.trim()

    fun long(key: String): Long? = str(key)?.toDoubleOrNull()?.toLong()

    fun bool(key: String): Boolean? = str(key)?.toBoolean()

    fun list(key: String): List<JsonElement> = field(key)?.takeIf { it.isJsonArray }?.asJsonArray?.toList() ?: emptyList()

    fun need(key: String, message: String, field: String = key) = str(key)?.takeIf { it.isNotEmpty() } ?: throw ApiError(400, message, field)

    fun <T> paged(items: List<T>, render: (T) -> Any?): Json =
        json("data" to items.drop((page - 1) * limit).take(limit).map(render), "totalRecords" to items.size)

    fun origin() = "${req.scheme}://${req.serverName}:${req.serverPort}"
}

class ZaplifeServer private constructor(port: Int) {
    /** The port it listens on (the one picked by the system when started with 0). */
    var port = port
        private set
    val db = Store()
    private val routes = mutableListOf<Route>()
    private val engine = EngineIoServer(EngineIoServerOptions.newFromDefault().setPingInterval(10000).setPingTimeout(10000))
    val live = Live(this, engine)
    private val jetty = Server()

    fun get(path: String, auth: Boolean = true, handler: (Call) -> Reply?) = add(setOf("GET"), path, auth, handler)

    fun post(path: String, auth: Boolean = true, handler: (Call) -> Reply?) = add(setOf("POST", "PUT", "PATCH"), path, auth, handler)

    fun delete(path: String, auth: Boolean = true, handler: (Call) -> Reply?) = add(setOf("DELETE"), path, auth, handler)

    fun any(path: String, auth: Boolean = true, handler: (Call) -> Reply?) = add(setOf("GET", "POST", "PUT", "PATCH", "DELETE"), path, auth, handler)

    private fun add(verbs: Set<String>, path: String, auth: Boolean, handler: (Call) -> Reply?) {
        routes += Route(verbs, Regex(path.replace(Regex("\\{\\w+}"), "([^/]+)")), auth, handler)
    }

    private fun serve(req: HttpServletRequest, resp: HttpServletResponse) {
        val path = req.pathInfo?.takeIf { it.isNotEmpty() } ?: req.servletPath ?: "/"
        val found = routes.mapNotNull { r -> r.pattern.matchEntire(path.trimEnd('/').ifEmpty { "/" })?.let { r to it } }
        val (route, match) = found.firstOrNull { it.first.verbs.contains(req.method) }
            ?: found.firstOrNull().takeIf { req.method != "GET" } ?: return envelope(resp, 404, null, "Not found: ${req.method} $path", null)
        try {
            val multipart = req.contentType?.startsWith("multipart/") == true
            if (multipart) req.setAttribute("org.eclipse.jetty.multipartConfig", MultipartConfigElement(System.getProperty("java.io.tmpdir")))
            val text = if (multipart) "" else req.reader.readText()
            val body = if (text.isBlank()) JsonObject() else JsonParser.parseString(text).let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
            val reply = synchronized(db) {
                val call = Call(this, req, resp, match.groupValues.drop(1), body)
                if (route.auth) call.me
                route.handler(call)
            }
            if (reply != null) envelope(resp, 200, reply.data, reply.message, null)
        } catch (e: ApiError) {
            envelope(resp, e.status, null, e.message, e.field?.let { json(it to json("message" to e.message)) })
        } catch (e: com.google.gson.JsonParseException) {
            envelope(resp, 400, null, "The request is not valid JSON", null)
        } catch (e: IllegalStateException) {
            envelope(resp, 400, null, "A value in the request has the wrong type", null)
        } catch (e: NumberFormatException) {
            envelope(resp, 400, null, "A number in the request is not valid", null)
        } catch (e: Exception) {
            log("error on ${req.method} $path: $e")
            e.printStackTrace()
            envelope(resp, 500, null, "Something went wrong on the server", null)
        }
    }

    private fun envelope(resp: HttpServletResponse, status: Int, data: Any?, message: String?, errors: Any?) {
        resp.status = status
        resp.contentType = "application/json; charset=utf-8"
        resp.writer.write(gson.toJson(json("data" to data, "message" to message, "errors" to errors)))
    }

    private fun launch(): ZaplifeServer {
        usersArea(this)
        eventsArea(this)
        giftsArea(this)
        sysArea(this)
        vipRoomsArea(this)
        noticesArea(this)
        storageArea(this)
        val context = ServletContextHandler(ServletContextHandler.SESSIONS)
        context.contextPath = "/"
        context.addServlet(ServletHolder(object : HttpServlet() {
            override fun service(req: HttpServletRequest, resp: HttpServletResponse) = engine.handleRequest(req, resp)
        }).apply { isAsyncSupported = true }, "/socket.io/*")
        context.addServlet(ServletHolder(object : HttpServlet() {
            override fun service(req: HttpServletRequest, resp: HttpServletResponse) = serve(req, resp)
        }), "/*")
        WebSocketUpgradeFilter.configureContext(context).addMapping(ServletPathSpec("/socket.io/*")) { _, _ -> JettyWebSocketHandler(engine) }
        val connector = ServerConnector(jetty)
        connector.host = "127.0.0.1"
        connector.port = port
        jetty.addConnector(connector)
        jetty.handler = context
        jetty.start()
        port = connector.localPort
        live.start()
        log("listening on http://127.0.0.1:$port")
        return this
    }

    fun stop() {
        live.stop()
        engine.shutdown()
        jetty.stop()
        log("stopped")
    }

    companion object {
        /** Starts a server with empty state on 127.0.0.1:[port]; stop it with [stop]. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = System.getProperty("zaplife.server.port")?.toIntOrNull() ?: 8089) = ZaplifeServer(port).launch()

        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.firstOrNull()?.toIntOrNull() ?: System.getProperty("zaplife.server.port")?.toIntOrNull() ?: 8089)
            Runtime.getRuntime().addShutdownHook(Thread { server.stop() })
            server.jetty.join()
        }
    }
}
