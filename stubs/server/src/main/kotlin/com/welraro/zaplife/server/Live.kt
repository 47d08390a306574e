// Part of the stand-in for the app's backend: socket.io rooms per user, event, VIP room and date, with the live state of each.
package com.welraro.zaplife.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.socket.engineio.server.EngineIoServer
import io.socket.socketio.server.SocketIoServer
import io.socket.socketio.server.SocketIoSocket
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class Conn(val socket: SocketIoSocket) {
    var user: User? = null
    var room: String? = null
    var wish = false
}

/** What a room shows: dance-floor queue (the first four are seen), stage, ratings, broadcasters, hosts last sent. */
class Floor {
    val queue = mutableListOf<String>()
    var visible = listOf<String>()
    var stage: String? = null
    var invited: String? = null
    val ratings = hashMapOf<String, Int>()
    var broadcasters = listOf<Int>()
    var live = false
    var host1: String? = null
    var host2: String? = null
    var lastRotate = now()
}

class Live(val server: ZaplifeServer, engine: EngineIoServer) {
    private val db = server.db
    private val io = SocketIoServer(engine)
    private val conns = linkedMapOf<String, Conn>()
    private val floors = hashMapOf<String, Floor>()
    private val out = Executors.newSingleThreadExecutor()
    private val timer = Executors.newSingleThreadScheduledExecutor()

    private fun fail(flag: String, message: String): Nothing = throw ApiError(400, message, flag)

    private fun JsonObject.str(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString

    fun start() {
        db.isLive = { id -> floors.values.any { f -> db.users[id]?.uid in f.broadcasters } }
        db.watching = { room -> audience(room).size }
        db.eventLive = { id -> floors["event:$id"]?.live == true }
        io.namespace("/").on("connection") { args ->
            val conn = Conn(args[0] as SocketIoSocket)
            synchronized(db) { conns[conn.socket.id] = conn }
            on(conn, "subscribe") { subscribe(conn, it) }
            on(conn, "unsubscribe") { p ->
                val room = "${p.str("type")}:${p.str("moduleId")}"
                if (conn.room == room) leave(conn)
                send(listOf(conn), "unsubscribed", json("roomId" to room))
            }
            on(conn, "agoraClientRoleUpdate") { p ->
                conn.wish = p.get("broadcaster")?.asBoolean == true
                send(listOf(conn), "agoraClientRoleUpdateAck", json())
                conn.room?.let { refresh(it) }
            }
            on(conn, "roomLastMessage") {
                val last = conn.room?.let { db.comments[it]?.lastOrNull() }
                send(listOf(conn), "roomLastMessage", last?.let { db.commentJson(it, null) } ?: json())
            }
            on(conn, "roomSendMessage") { p -> roomMessage(conn, p) }
            on(conn, "chatSendMessage") { p -> chat(conn, p) }
            on(conn, "joinDanceFloor") { joinDanceFloor(conn) }
            on(conn, "leaveDanceFloor") {
                val (e, f) = eventOf(conn)
                f.queue.remove(conn.user!!.id)
                refresh("event:" + e.id)
            }
            on(conn, "stageInvitation") { p -> stageInvitation(conn, p) }
            on(conn, "stageInvitationAck") { p -> log("stage invitation delivered: $p") }
            on(conn, "stageJoin") { p -> stageJoin(conn, p) }
            on(conn, "stageLeave") {
                val (e, f) = eventOf(conn)
                if (f.stage != conn.user!!.id && !e.staff(conn.user!!.id)) fail("INVALID_DATA", "Only the stage user or a host can end the stage")
                clearStage("event:" + e.id, f)
                refresh("event:" + e.id)
            }
            on(conn, "sysInvitationAck") { p -> log("date invitation delivered: $p") }
            on(conn, "sysEnd") { p ->
                val shot = db.shots[p.str("sysId")] ?: fail("INVALID_DATA", "Date not found")
                if (conn.user?.id != shot.inviter && conn.user?.id != shot.invitee) fail("INVALID_DATA", "This date is not yours")
                endShot(shot)
            }
            conn.socket.on("disconnect") {
                synchronized(db) {
                    leave(conn)
                    conns.remove(conn.socket.id)
                }
            }
        }
        timer.scheduleAtFixedRate({ synchronized(db) { tick() } }, 1, 1, TimeUnit.SECONDS)
    }

    fun stop() {
        timer.shutdownNow()
        out.shutdown()
        out.awaitTermination(2, TimeUnit.SECONDS)
    }

    private fun on(conn: Conn, event: String, handler: (JsonObject) -> Unit) = conn.socket.on(event) { args ->
        val text = args.firstOrNull()?.toString() ?: "{}"
        val payload = runCatching { JsonParser.parseString(text) }.getOrNull()?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        try {
            synchronized(db) {
                if (event != "subscribe" && event != "agoraClientRoleUpdate" && conn.user == null) fail("TOKEN_MISSING", "Sign in first")
                handler(payload)
            }
        } catch (e: ApiError) {
            send(listOf(conn), "appError", json("flag" to (e.field ?: "INVALID_DATA"), "message" to e.message))
        } catch (e: Exception) {
            log("error on socket event $event: $e")
            e.printStackTrace()
        }
    }

    private fun send(targets: Collection<Conn>, event: String, data: Any) {
        val text = gson.toJson(data)
        val payload: Any = if (text.startsWith("[")) JSONArray(text) else JSONObject(text)
        val sockets = targets.distinct().map { it.socket }
        out.execute { sockets.forEach { runCatching { it.send(event, payload) }.onFailure { e -> log("send $event failed: $e") } } }
    }

    fun toUser(userId: String, event: String, data: Any) = send(conns.values.filter { it.user?.id == userId }, event, data)

    fun toRoom(room: String, event: String, data: Any) = send(conns.values.filter { it.room == room }, event, data)

    fun tokens(u: User) = toUser(u.id, "tokensUpdated", json("tokens" to u.tokens))

    fun audience(room: String) = conns.values.filter { it.room == room }.mapNotNull { it.user }.distinct()

    fun stage(eventId: String) = floors["event:$eventId"]?.stage?.let { db.users[it] }

    fun ratings(eventId: String) = floors.getOrPut("event:$eventId") { Floor() }.ratings

    fun disconnectUser(userId: String) {
        val sockets = conns.values.filter { it.user?.id == userId }.map { it.socket }
        out.execute { sockets.forEach { runCatching { it.disconnect(true) } } }
    }

    fun closeRoom(room: String) {
        val inRoom = conns.values.filter { it.room == room }
        inRoom.forEach { it.room = null }
        send(inRoom, "unsubscribed", json("roomId" to room))
        floors.remove(room)
    }

    fun eventCanceled(e: Event) {
        toRoom("event:" + e.id, "appMessage", json("message" to "${e.title} has been canceled"))
        closeRoom("event:" + e.id)
    }

    fun hostsChanged(e: Event) {
        val room = "event:" + e.id
        val f = floors[room] ?: return
        f.queue.removeAll(listOfNotNull(e.currentHost1, e.currentHost2))
        if (f.host1 != e.currentHost1) e.currentHost1?.let { f.host1 = it; toRoom(room, "eventCurrentHost1", db.userJson(db.user(it), null)) }
        if (f.host2 != e.currentHost2) e.currentHost2?.let { f.host2 = it; toRoom(room, "eventCurrentHost2", db.userJson(db.user(it), null)) }
        refresh(room)
    }

    fun rotate(e: Event): Boolean {
        val f = floors["event:" + e.id]?.takeIf { it.queue.size > 4 } ?: return false
        val seen = f.queue.take(4)
        f.queue.removeAll(seen)
        f.queue.addAll(seen)
        f.lastRotate = now()
        refresh("event:" + e.id)
        return true
    }

    private fun tick() {
        db.shots.values.filter { it.status == "ACCEPTED" && !it.ended && it.endAt <= now() }.forEach { endShot(it) }
        val every = db.rule("danceFloorRotateSeconds")
        db.events.values.filter { it.danceFloorType == "DF_AUTO" && floors["event:" + it.id]?.let { f -> f.live && now() - f.lastRotate >= every } == true }
            .forEach { floors["event:" + it.id]!!.lastRotate = now(); rotate(it) }
    }

    private fun endShot(shot: Shot) {
        shot.ended = true
        val room = "sys:" + shot.id
        send(conns.values.filter { it.room == room || it.user?.id == shot.inviter || it.user?.id == shot.invitee }, "sysEnded", json("sysId" to shot.id))
        refresh(room)
    }

    private fun danceFloor(f: Floor, cached: Boolean) =
        json("uids" to f.visible.map { db.user(it).uid }, "users" to f.visible.map { db.userJson(db.user(it), null) }, "cached" to cached)

    private fun allowed(room: String, u: User, f: Floor): Boolean {
        val id = room.substringAfter(':')
        return when (room.substringBefore(':')) {
            "event" -> db.events[id]?.let { u.id == it.currentHost1 || u.id == it.currentHost2 } == true || u.id == f.stage || u.id in f.visible
            "sys" -> db.shots[id]?.let { !it.ended && (u.id == it.inviter || u.id == it.invitee) } == true
            else -> db.vipRooms[id]?.let { u.id == it.owner || it.members[u.id] == "ACCEPTED" } == true
        }
    }

    private fun clearStage(room: String, f: Floor) {
        if (f.stage == null) return
        f.stage = null
        f.ratings.clear()
        toRoom(room, "stageLeft", json())
    }

    /** Brings everyone in [room] up to date after a change; true if the broadcasters changed. */
    private fun refresh(room: String): Boolean {
        val f = floors.getOrPut(room) { Floor() }
        val wishing = conns.values.filter { it.room == room && it.wish }.mapNotNull { it.user }.distinct()
        val e = if (room.startsWith("event:")) db.events[room.substringAfter(':')] else null
        if (e != null) {
            val live = wishing.any { it.id == e.currentHost1 || it.id == e.currentHost2 }
            if (live != f.live) {
                f.live = live
                toRoom(room, "eventLive", json("isLive" to live))
                if (!live) {
                    f.queue.clear()
                    clearStage(room, f)
                }
            }
            val visible = f.queue.take(4)
            if (visible != f.visible) {
                f.visible = visible
                toRoom(room, "danceFloor", danceFloor(f, false))
            }
        }
        val broadcasters = wishing.filter { allowed(room, it, f) }.map { it.uid }.sorted()
        if (broadcasters == f.broadcasters) return false
        f.broadcasters = broadcasters
        toRoom(room, "agoraBroadcastingClients", broadcasters)
        return true
    }

    private fun leave(conn: Conn) {
        val room = conn.room ?: return
        conn.room = null
        val user = conn.user
        val f = floors[room]
        if (user != null && f != null && conns.values.none { it.room == room && it.user?.id == user.id }) {
            f.queue.remove(user.id)
            if (f.stage == user.id) clearStage(room, f)
        }
        refresh(room)
    }

    private fun subscribe(conn: Conn, p: JsonObject) {
        val token = p.str("token") ?: fail("TOKEN_MISSING", "Sign in first")
        val user = db.sessions[token]?.let { db.users[it] } ?: fail("SESSION_INVALID", "Your session has expired. Please sign in again.")
        if (conn.user != null && conn.user != user) leave(conn)
        conn.user = user
        val id = p.str("moduleId") ?: ""
        val room = "${p.str("type")}:$id"
        when (p.str("type")) {
            "auth" -> return
            "event" -> {
                val e = db.events[id] ?: fail("INVALID_DATA", "Event not found")
                if (e.status == "canceled" || (e.status != "published" && !e.staff(user.id))) fail("INVALID_DATA", "This event is not open")
                if (e.admission == "PAID" && !e.involved(user.id)) fail("USER_NOT_SUBSCRIBED_TO_EVENT", "Join the event first")
            }
            "vipRoom" -> db.vipRooms[id]?.takeIf { it.owner == user.id || it.members[user.id] == "ACCEPTED" } ?: fail("INVALID_DATA", "You are not in this VIP room")
            "sys" -> db.shots[id]?.takeIf { it.status == "ACCEPTED" && !it.ended } ?: fail("INVALID_DATA", "This date is over")
            else -> fail("INVALID_DATA", "Unknown subscription")
        }
        if (conn.room != room) leave(conn)
        conn.room = room
        send(listOf(conn), "subscribed", json("roomId" to room))
        val f = floors.getOrPut(room) { Floor() }
        val e = db.events[id]
        if (e != null) {
            send(listOf(conn), "eventLive", json("isLive" to f.live))
            f.host1 = e.currentHost1
            f.host2 = e.currentHost2
            e.currentHost1?.let { send(listOf(conn), "eventCurrentHost1", db.userJson(db.user(it), null)) }
            e.currentHost2?.let { send(listOf(conn), "eventCurrentHost2", db.userJson(db.user(it), null)) }
            if (e.danceFloor) send(listOf(conn), "danceFloor", danceFloor(f, true))
            f.stage?.let { send(listOf(conn), "stageJoined", db.userJson(db.user(it), null).apply { put("stageRating", null) }) }
        }
        if (!refresh(room)) send(listOf(conn), "agoraBroadcastingClients", f.broadcasters)
    }

    private fun eventOf(conn: Conn): Pair<Event, Floor> {
        val room = conn.room?.takeIf { it.startsWith("event:") } ?: fail("USER_NOT_SUBSCRIBED_TO_EVENT", "Open the event first")
        return db.event(room.substringAfter(':')) to floors.getOrPut(room) { Floor() }
    }

    private fun joinDanceFloor(conn: Conn) {
        val (e, f) = eventOf(conn)
        val user = conn.user!!
        if (!e.danceFloor) fail("INVALID_DATA", "This event has no dance floor")
        if (!f.live) fail("EVENT_OFFLINE", "The event is not live")
        if (user.id == e.currentHost1) fail("EVENT_CURRENT_HOST1_DANCE_FLOOR_RESTRICTED", "The host cannot join the dance floor")
        if (user.id == e.currentHost2) fail("EVENT_CURRENT_HOST2_DANCE_FLOOR_RESTRICTED", "The host cannot join the dance floor")
        if (user.id != f.stage && user.id !in f.queue) f.queue += user.id
        val before = f.visible
        refresh("event:" + e.id)
        if (before == f.visible && user.id in f.visible) send(listOf(conn), "danceFloor", danceFloor(f, false))
    }

    private fun stageInvitation(conn: Conn, p: JsonObject) {
        val (e, f) = eventOf(conn)
        if (!e.staff(conn.user!!.id)) fail("INVALID_DATA", "Only the owner, organizers and hosts can invite to the stage")
        if (!e.danceFloor) fail("INVALID_DATA", "This event has no stage")
        if (!f.live) fail("EVENT_OFFLINE", "The event is not live")
        if (f.stage != null) fail("STAGE_ALREADY_ONLINE", "Someone is already on the stage")
        val target = db.users.values.firstOrNull { it.uid == p.get("uid")?.asInt } ?: fail("USER_NOT_LIVE", "This user is not here")
        if (target !in audience("event:" + e.id)) fail("USER_NOT_LIVE", "${target.name} is not watching")
        if (target.id == e.currentHost1 || target.id == e.currentHost2) fail("INVALID_DATA", "A host cannot go on the stage")
        f.invited = target.id
        toUser(target.id, "stageInvitation", json("uid" to target.uid, "eventId" to e.id, "roomId" to "event:" + e.id))
    }

    private fun stageJoin(conn: Conn, p: JsonObject) {
        val (e, f) = eventOf(conn)
        val user = conn.user!!
        if (f.invited != user.id || p.get("uid")?.asInt != user.uid || p.str("eventId")?.let { it != e.id } == true) fail("INVALID_DATA", "You were not invited to the stage")
        if (f.stage != null) fail("STAGE_ALREADY_ONLINE", "Someone is already on the stage")
        f.invited = null
        f.stage = user.id
        f.ratings.clear()
        f.queue.remove(user.id)
        toRoom("event:" + e.id, "stageJoined", db.userJson(user, null).apply { put("stageRating", null) })
        refresh("event:" + e.id)
    }

    private fun roomMessage(conn: Conn, p: JsonObject) {
        val room = conn.room?.takeIf { !it.startsWith("sys:") } ?: fail("USER_NOT_SUBSCRIBED_TO_EVENT", "Open the event first")
        val text = p.str("message")?.trim()?.takeIf { it.isNotEmpty() } ?: fail("INVALID_DATA", "Write a message")
        val comment = Comment(conn.user!!.id, text)
        db.comments.getOrPut(room) { mutableListOf() } += comment
        toRoom(room, "roomOnMessage", db.commentJson(comment, null))
    }

    private fun chat(conn: Conn, p: JsonObject) {
        val me = conn.user!!
        val other = db.users[p.str("receiver")] ?: fail("INVALID_DATA", "User not found")
        if (other.id == me.id) fail("INVALID_DATA", "You cannot chat with yourself")
        val text = p.str("message")?.trim()?.takeIf { it.isNotEmpty() } ?: fail("INVALID_DATA", "Write a message")
        val c = Chat(db.newId(), db.conversationOf(me.id, other.id), me.id, other.id, text)
        db.chats += c
        send(conns.values.filter { it.user == me || it.user == other }, "chatOnMessage", db.chatJson(c, null))
    }
}
