// Part of the stand-in for the app's backend: events through their four steps, lists, joining, cancelling, hosts and stage ratings.
package com.welraro.zaplife.server

private fun Call.ownEvent(): Event {
    val e = db.event(parts[0])
    if (e.owner != me.id) throw ApiError(403, "Only the owner can change this event")
    if (e.status == "canceled") throw ApiError(400, "This event has been canceled")
    return e
}

private fun Call.userIds(key: String, field: String, max: Long): List<String> {
    val ids = list(key).map { if (it.isJsonObject) it.asJsonObject.get("_id")?.asString ?: "" else it.asString }.distinct()
    if (ids.size > max) throw ApiError(400, "Pick at most $max people", field)
    ids.forEach { if (it !in db.users) throw ApiError(400, "A picked user does not exist", field) }
    return ids
}

private fun ZaplifeServer.publish(e: Event) {
    if (e.status != "draft") return
    e.status = "published"
    val owner = db.user(e.owner)
    db.followers(owner).forEach {
        db.notify(it.id, "EVENT_CREATED", e.id, "New event", "${owner.name} created ${e.title}") { imageThumbnail = e.image; tint = e.tint }
    }
}

private fun ZaplifeServer.hosts(c: Call, slot: Int): Reply {
    val e = c.ownEvent()
    val ids = c.userIds("hosts", "hosts", db.setting("MAX_HOST_$slot"))
    if (ids.isEmpty()) throw ApiError(400, "Pick at least one host", "hosts")
    val old = if (slot == 1) e.host1 else e.host2
    if (slot == 1) {
        e.host1 = ids
        e.currentHost1 = e.currentHost1?.takeIf { it in ids } ?: ids[0]
    } else {
        e.host2 = ids
        e.currentHost2 = e.currentHost2?.takeIf { it in ids } ?: ids[0]
    }
    (ids - old.toSet() - e.owner).forEach {
        db.notify(it, "EVENT_HOST_${if (slot == 1) "ONE" else "TWO"}_ADDED", e.id, "You are a host", "${c.me.name} made you a host of ${e.title}") { imageThumbnail = e.image; tint = e.tint }
    }
    if (slot == 2 || e.layout == "L_HOST_1") publish(e)
    live.hostsChanged(e)
    return Reply(db.eventJson(e, c.me), "The hosts have been saved")
}

private fun ZaplifeServer.saveInitial(c: Call, e: Event?): Reply {
    val title = c.need("title", "Enter a title", "name")
    val category = db.category(c.str("categoryId")) ?: throw ApiError(400, "Pick a category", "categoryName")
    val start = c.long("startSeconds") ?: throw ApiError(400, "Pick a start time", "startSeconds")
    val end = c.long("endSeconds") ?: throw ApiError(400, "Pick an end time", "endSeconds")
    if (e == null && start < now() - 600) throw ApiError(400, "The start time has passed", "startSeconds")
    if (end <= start) throw ApiError(400, "The event must end after it starts", "endSeconds")
    val admission = (c.str("admission") ?: "FREE").uppercase()
    if (admission !in setOf("FREE", "PAID")) throw ApiError(400, "Pick the admission", "admission")
    val tokens = c.long("tokens") ?: 0
    if (admission == "PAID" && tokens <= 0) throw ApiError(400, "Enter the tokens to join", "tokens")
    val guests = c.userIds("specialGuests", "specialGuests", db.setting("MAX_SPECIAL_GUESTS"))
    if (c.me.id in guests) throw ApiError(400, "You cannot invite yourself", "specialGuests")
    val event = e ?: Event(db.newId(), c.me.id).also { db.events[it.id] = it }
    event.title = title
    c.field("image")?.let { event.image = c.str("image")?.ifEmpty { null } }
    event.categoryId = category.get("_id").asString
    event.description = c.str("description")
    event.startSeconds = start
    event.endSeconds = end
    event.admission = admission
    event.tokens = if (admission == "PAID") tokens else 0
    event.hashTags = c.list("hashTags").map { it.asString.trim().removePrefix("#") }.filter { it.isNotEmpty() }
    event.vipRoom = c.bool("vipRoom") ?: false
    val settings = db.config.getAsJsonObject("systemSettings")
    val defaultVip = settings.get("vipRoomTokens").asLong
    event.vipRoomTokens = if (settings.get("vipRoomTokenEditable").asBoolean) c.long("vipRoomTokens")?.takeIf { it > 0 } ?: defaultVip else defaultVip
    event.danceFloor = c.bool("danceFloor") ?: false
    event.danceFloorType = if (event.danceFloor) c.str("danceFloorType") ?: "DF_AUTO" else null
    event.sys = c.bool("sys") ?: false
    event.layout = c.str("layout")?.takeIf { it == "L_HOST_2" } ?: "L_HOST_1"
    event.type = c.str("type")?.takeIf { it == "PRIVATE" } ?: "PUBLIC"
    event.guests.keys.retainAll(guests.toSet())
    for (id in guests.filter { it !in event.guests }) {
        event.guests[id] = "PENDING"
        val inv = Invitation(db.newId(), c.me.id, id, "EVENT_SPECIAL_GUEST_INVITATION", event.id, null)
        db.invitations[inv.id] = inv
        db.notify(id, "EVENT_SPECIAL_GUEST_INVITATION", event.id, "Special guest", "${c.me.name} invited you to $title") { imageThumbnail = event.image; tint = event.tint }
    }
    if (e != null && e.status == "published") e.attendees.forEach {
        db.notify(it, "EVENT_UPDATED", e.id, "Event updated", "${e.title} has been updated") { imageThumbnail = e.image; tint = e.tint }
    }
    return Reply(db.eventJson(event, c.me), if (e == null) "Your event has been created" else "Your event has been updated")
}

private fun Event.listedFor(viewer: User) = (status == "published" && (type == "PUBLIC" || involved(viewer.id))) || owner == viewer.id

fun eventsArea(s: ZaplifeServer) {
    val db = s.db
    s.post("/events/initial") { c -> s.saveInitial(c, null) }
    s.post("/events/{id}/initial") { c -> s.saveInitial(c, c.ownEvent()) }
    s.post("/events/{id}/organizers") { c ->
        val e = c.ownEvent()
        val list = c.list("organizers").map { it.asJsonObject }
        if (list.size > db.setting("MAX_ORGANIZERS")) throw ApiError(400, "Pick at most ${db.setting("MAX_ORGANIZERS")} organizers", "organizers")
        val picked = list.associate { (it.get("_id")?.asString ?: "") to (it.get("percentage")?.asInt ?: 0) }
        if (picked.keys.any { it !in db.users }) throw ApiError(400, "A picked user does not exist", "organizers")
        if (picked.values.any { it < 0 } || picked.values.sum() > 100) throw ApiError(400, "The shares must add up to at most 100%", "organizers")
        (picked.keys - e.organizers.keys - e.owner).forEach {
            db.notify(it, "EVENT_ORGANIZER_ADDED", e.id, "You are an organizer", "${c.me.name} made you an organizer of ${e.title}") { imageThumbnail = e.image; tint = e.tint }
        }
        e.organizers.clear()
        e.organizers.putAll(picked)
        Reply(db.eventJson(e, c.me), "The organizers have been saved")
    }
    s.post("/events/{id}/hosts/1") { c -> s.hosts(c, 1) }
    s.post("/events/{id}/hosts/2") { c -> s.hosts(c, 2) }
    s.get("/events") { c ->
        val user = c.q("user")
        val category = c.q("category")
        val q = c.q("q")?.lowercase()
        var list = db.events.values.filter { it.listedFor(c.me) && it.status != "canceled" || (user != null && it.owner == c.me.id) }
        if (c.flag("joined") == true) list = list.filter { (user ?: c.me.id) in it.attendees }
        else if (user != null) list = list.filter { it.owner == user || user in it.host1 || user in it.host2 || user in it.organizers }
        if (user == null && c.flag("joined") != true) list = list.filter { it.endSeconds > now() }
        if (c.flag("home") == true) list = list.filter { it.owner in c.me.following || it.involved(c.me.id) || it.type == "PUBLIC" }
        if (category.equals("LIVE", true)) list = list.filter { db.eventLive(it.id) }
        else if (category != null && !category.equals("ALL", true)) list = list.filter { it.categoryId == db.category(category)?.get("_id")?.asString }
        if (q != null) list = list.filter { e -> q in e.title.lowercase() || e.hashTags.any { q in it.lowercase() } || q in (e.description ?: "").lowercase() }
        Reply(c.paged(list.sortedWith(compareBy({ !db.eventLive(it.id) }, { it.startSeconds }))) { db.eventJson(it, c.me) }, "Events")
    }
    s.get("/events/{id}") { c -> Reply(db.eventJson(db.event(c.parts[0]), c.me), "Event") }
    s.post("/events/{id}/join") { c ->
        val e = db.event(c.parts[0])
        val me = c.me
        if (e.status != "published") throw ApiError(400, "This event is not open to join")
        if (e.endSeconds <= now()) throw ApiError(400, "This event has ended")
        if (e.owner == me.id) throw ApiError(400, "You own this event")
        if (me.id in e.attendees) return@post Reply(json("tokens" to me.tokens, "event" to db.eventJson(e, me)), "You have already joined ${e.title}")
        if (e.admission == "PAID") {
            if (me.tokens < e.tokens) throw ApiError(400, "You need ${e.tokens} tokens to join; you have ${me.tokens}", "tokens")
            me.tokens -= e.tokens
            val shares = e.organizers.filterKeys { it in db.users }.mapValues { (_, p) -> e.tokens * p / 100 }.toMutableMap()
            shares[e.owner] = (shares[e.owner] ?: 0) + e.tokens - shares.values.sum()
            shares.forEach { (id, t) -> db.user(id).tokens += t; s.live.tokens(db.user(id)) }
            db.payments += Triple(e.id, me.id, shares)
            s.live.tokens(me)
        }
        e.attendees += me.id
        e.latestJoined = me.id
        db.notify(me.id, "EVENT_JOINED_OWN", e.id, "You joined", "You joined ${e.title}") { imageThumbnail = e.image; tint = e.tint }
        db.notify(e.owner, "EVENT_JOINED_OTHER", e.id, "New guest", "${me.name} joined ${e.title}") { imageThumbnail = me.thumb; tint = e.tint }
        Reply(json("tokens" to me.tokens, "event" to db.eventJson(e, me)), "You have joined ${e.title}")
    }
    s.post("/events/{id}/cancel") { c ->
        val e = c.ownEvent()
        e.status = "canceled"
        for ((eventId, payer, shares) in db.payments.filter { it.first == e.id }) {
            shares.forEach { (id, t) -> db.user(id).tokens -= t; s.live.tokens(db.user(id)) }
            db.user(payer).tokens += shares.values.sum()
            s.live.tokens(db.user(payer))
            db.payments.removeIf { it.first == eventId && it.second == payer }
        }
        e.attendees.forEach { db.notify(it, "EVENT_CANCELLED", e.id, "Event canceled", "${e.title} has been canceled") { imageThumbnail = e.image; tint = e.tint } }
        s.live.eventCanceled(e)
        Reply(db.eventJson(e, c.me), "Your event has been canceled")
    }
    s.post("/events/{id}/switch/hosts") { c ->
        val e = db.event(c.parts[0])
        if (!e.staff(c.me.id)) throw ApiError(403, "Only the owner, organizers and hosts can switch hosts")
        c.str("host1")?.let { if (it !in e.host1) throw ApiError(400, "Pick one of the event's first hosts", "hosts"); e.currentHost1 = it }
        c.str("host2")?.let { if (it !in e.host2) throw ApiError(400, "Pick one of the event's second hosts", "hosts"); e.currentHost2 = it }
        s.live.hostsChanged(e)
        Reply(db.eventJson(e, c.me), "The host has been switched")
    }
    s.post("/events/{id}/audience/next") { c ->
        val e = db.event(c.parts[0])
        if (!e.staff(c.me.id)) throw ApiError(403, "Only the owner, organizers and hosts can rotate the dance floor")
        if (!e.danceFloor) throw ApiError(400, "This event has no dance floor")
        Reply(json(), if (s.live.rotate(e)) "The next dancers are on the floor" else "Nobody is waiting for the dance floor")
    }
    s.post("/events/{id}/stage/rating") { c ->
        val e = db.event(c.parts[0])
        val stage = s.live.stage(e.id) ?: throw ApiError(400, "Nobody is on the stage")
        if (c.long("uid")?.toInt() != stage.uid) throw ApiError(400, "This user is no longer on the stage")
        if (stage.id == c.me.id) throw ApiError(400, "You cannot rate yourself")
        val rating = c.long("rating")?.toInt()?.takeIf { it in 1..10 } ?: throw ApiError(400, "Give a rating from 1 to 10")
        val ratings = s.live.ratings(e.id)
        if (c.me.id in ratings) throw ApiError(400, "You have already rated this turn")
        ratings[c.me.id] = rating
        Reply(db.userJson(stage, c.me).apply { put("stageRating", rating) }, "You gave ${stage.name} $rating")
    }
    s.get("/events/{id}/subscribers") { c ->
        val e = db.event(c.parts[0])
        val q = c.q("q")?.lowercase()
        val list = s.live.audience("event:" + e.id).filter { it.id != c.me.id && it.id != e.currentHost1 && it.id != e.currentHost2 && (q == null || q in it.name.lowercase()) }
        Reply(c.paged(list) { json("user" to db.userJson(it, c.me), "conversationId" to "") }, "Watching now")
    }
    s.get("/events/{id}/attendees/following") { c ->
        val e = db.event(c.parts[0])
        val list = e.attendees.mapNotNull { db.users[it] }.sortedBy { it.id !in c.me.following }
        Reply(c.paged(list) { db.userJson(it, c.me) }, "Guests")
    }
    s.get("/events/{id}/messages") { c ->
        val e = db.event(c.parts[0])
        val room = c.q("vipRoomId")?.let { "vipRoom:$it" } ?: "event:${e.id}"
        Reply(c.paged(db.comments[room].orEmpty().reversed()) { db.commentJson(it, c.me) }, "Messages")
    }
}
