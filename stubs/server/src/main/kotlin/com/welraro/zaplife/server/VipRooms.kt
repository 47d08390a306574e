// Part of the stand-in for the app's backend: VIP rooms of an event, their members and their questions.
package com.welraro.zaplife.server

private fun Call.vipRoom(index: Int): VipRoom = db.vipRooms[parts[index]] ?: throw ApiError(404, "VIP room not found")

private fun VipRoom.admits(userId: String) = userId == owner || members[userId] == "ACCEPTED"

private fun ZaplifeServer.saveRoom(c: Call, e: Event, room: VipRoom?): Reply {
    val name = c.need("name", "Enter a name")
    val members = c.list("members").map { it.asString }.distinct()
    if (members.size > db.setting("MAX_VIP_INVITE_USERS")) throw ApiError(400, "Invite at most ${db.setting("MAX_VIP_INVITE_USERS")} people", "name")
    if (c.me.id in members) throw ApiError(400, "You cannot invite yourself", "name")
    members.forEach { db.user(it) }
    val color = c.str("color")
    if (color != null && !Regex("#[0-9A-Fa-f]{6}([0-9A-Fa-f]{2})?").matches(color)) throw ApiError(400, "Pick a colour", "colorCode")
    val v = room ?: run {
        if (!e.vipRoom) throw ApiError(400, "This event has no VIP rooms")
        if (c.me.tokens < e.vipRoomTokens) throw ApiError(400, "You need ${e.vipRoomTokens} tokens; you have ${c.me.tokens}", "tokens")
        c.me.tokens -= e.vipRoomTokens
        if (e.owner != c.me.id) db.user(e.owner).tokens += e.vipRoomTokens
        live.tokens(c.me)
        live.tokens(db.user(e.owner))
        VipRoom(db.newId(), e.id, c.me.id).also { db.vipRooms[it.id] = it }
    }
    v.name = name
    c.field("image")?.let { v.image = c.str("image")?.ifEmpty { null } }
    if (color != null) v.color = color
    v.members.keys.retainAll(members.toSet())
    for (id in members.filter { it !in v.members }) {
        v.members[id] = "PENDING"
        val inv = Invitation(db.newId(), c.me.id, id, "EVENT_VIP_ROOM_INVITATION", e.id, v.id)
        db.invitations[inv.id] = inv
        db.notify(id, "EVENT_VIP_ROOM_INVITATION", v.id, "VIP room", "${c.me.name} invited you to ${v.name} at ${e.title}") {
            mainModuleId = e.id
            vipRoomColor = v.color
            imageThumbnail = v.image
        }
    }
    if (room != null) live.toRoom("vipRoom:" + v.id, "vipRoomUpdated", db.vipJson(v, null))
    return Reply(db.vipJson(v, c.me), if (room == null) "Your VIP room has been created" else "Your VIP room has been updated")
}

fun vipRoomsArea(s: ZaplifeServer) {
    val db = s.db
    s.get("/events/{id}/vip/room") { c ->
        val e = db.event(c.parts[0])
        val list = db.vipRooms.values.filter { it.eventId == e.id && (it.owner == c.me.id || (it.members[c.me.id] ?: "REJECTED") != "REJECTED") }
        Reply(c.paged(list) { db.vipJson(it, c.me) }, "VIP rooms")
    }
    s.post("/events/{id}/vip/room") { c -> s.saveRoom(c, db.event(c.parts[0]), null) }
    s.post("/events/{id}/vip/room/{room}") { c ->
        val v = c.vipRoom(1)
        if (v.owner != c.me.id) throw ApiError(403, "Only the owner can change this VIP room")
        s.saveRoom(c, db.event(v.eventId), v)
    }
    s.delete("/events/{id}/vip/room/{room}") { c ->
        val v = c.vipRoom(1)
        if (v.owner != c.me.id) throw ApiError(403, "Only the owner can delete this VIP room")
        db.vipRooms.remove(v.id)
        db.invitations.values.removeIf { it.vipRoomId == v.id }
        db.questions.values.removeIf { it.vipRoomId == v.id }
        s.live.toRoom("vipRoom:" + v.id, "vipRoomDeleted", json("vipRoomId" to v.id))
        s.live.toRoom("event:" + v.eventId, "vipRoomDeleted", json("vipRoomId" to v.id))
        s.live.closeRoom("vipRoom:" + v.id)
        Reply(json("_id" to v.id), "The VIP room has been deleted")
    }
    s.get("/events/vip/room/{room}/que") { c ->
        val v = c.vipRoom(0)
        if (!v.admits(c.me.id)) throw ApiError(403, "You are not in this VIP room")
        val list = db.questions.values.filter { it.vipRoomId == v.id }.reversed()
        val unread = if (v.owner == c.me.id) list.count { !it.read } else 0
        val page = c.paged(list) { q ->
            json("_id" to q.id, "current" to (q.userId == c.me.id), "label" to q.label, "viproom" to q.vipRoomId,
                "user" to db.userJson(db.user(q.userId), c.me), "createdAtSeconds" to q.created, "read" to q.read)
        }
        if (v.owner == c.me.id) list.drop((c.page - 1) * c.limit).take(c.limit).forEach { it.read = true }
        Reply(json("unreadCount" to unread, "ques" to page), "Questions")
    }
    s.post("/events/vip/room/{room}/que") { c ->
        val v = c.vipRoom(0)
        if (!v.admits(c.me.id)) throw ApiError(403, "You are not in this VIP room")
        val q = Question(db.newId(), v.id, c.me.id, c.need("label", "Write your question"))
        db.questions[q.id] = q
        Reply(json("_id" to q.id, "current" to true, "label" to q.label, "viproom" to v.id, "user" to db.userJson(c.me, c.me),
            "createdAtSeconds" to q.created, "read" to false), "Your question has been sent")
    }
    s.delete("/events/vip/room/{room}/que/{question}") { c ->
        val v = c.vipRoom(0)
        val q = db.questions[c.parts[1]]?.takeIf { it.vipRoomId == v.id } ?: throw ApiError(404, "Question not found")
        if (q.userId != c.me.id && v.owner != c.me.id) throw ApiError(403, "You cannot delete this question")
        db.questions.remove(q.id)
        Reply(json("_id" to q.id), "The question has been deleted")
    }
}
