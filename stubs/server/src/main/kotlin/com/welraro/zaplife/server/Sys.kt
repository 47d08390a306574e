// Part of the stand-in for the app's backend: app config, web pages, shoot-your-shot invitations, responses and connections.
package com.welraro.zaplife.server

fun sysArea(s: ZaplifeServer) {
    val db = s.db
    s.get("/sys/config", auth = false) { _ ->
        val data = db.config.deepCopy().apply { remove("rules"); addProperty("serverTimestamp", System.currentTimeMillis()) }
        Reply(data, "App content")
    }
    for (page in listOf("Terms", "Privacy", "Help", "About", "cashout-guide")) s.get("/$page.html", auth = false) { c ->
        c.resp.contentType = "text/html; charset=utf-8"
        c.resp.outputStream.write(db.javaClass.getResourceAsStream("/zaplife/pages/$page.html")!!.readBytes())
        null
    }
    s.post("/shoot-your-shot/invite") { c ->
        val me = c.me
        val invitee = db.userByUid(c.long("uid")?.toInt())
        if (invitee.id == me.id) throw ApiError(400, "You cannot shoot your shot at yourself")
        val e = c.str("eventId")?.let { db.event(it) }
        if (e != null && !e.sys) throw ApiError(400, "Shoot your shot is off for this event")
        if (e != null && listOf(me.id, invitee.id).any { it == e.currentHost1 || it == e.currentHost2 }) throw ApiError(400, "Hosts cannot shoot their shot during the event")
        if (db.shots.values.any { it.inviter == me.id && it.invitee == invitee.id && it.status == "PENDING" }) throw ApiError(400, "You already asked ${invitee.name}")
        val price = db.setting("SHOOT_YOUR_SHOT_TOKENS")
        if (me.tokens < price) throw ApiError(400, "You need $price tokens; you have ${me.tokens}", "tokens")
        me.tokens -= price
        s.live.tokens(me)
        val shot = Shot(db.newId(), me.id, invitee.id, e?.id)
        // The invitee's dialog closes itself at endAtSeconds, so a pending invitation carries its answer deadline.
        shot.endAt = now() + db.rule("sysSeconds")
        db.shots[shot.id] = shot
        s.live.toUser(invitee.id, "sysInvitation", db.shotJson(shot, invitee))
        Reply(db.shotJson(shot, me), "You shot your shot at ${invitee.name}")
    }
    s.get("/shoot-your-shot") { c ->
        val list = db.shots.values.filter { it.status == "ACCEPTED" && !it.ended }.reversed()
        Reply(c.paged(list) { db.shotJson(it, c.me) }, "Shoot your shot")
    }
    s.post("/shoot-your-shot/{status}/invitation") { c ->
        val shot = db.shots[c.str("sysId")] ?: throw ApiError(404, "Invitation not found")
        if (shot.invitee != c.me.id) throw ApiError(403, "This invitation is not for you")
        if (shot.status != "PENDING") throw ApiError(400, "This invitation has already been answered")
        val accept = c.parts[0].uppercase().startsWith("ACCEPT")
        if (!accept && !c.parts[0].uppercase().startsWith("REJECT")) throw ApiError(400, "Accept or reject the invitation")
        val inviter = db.user(shot.inviter)
        if (accept) {
            shot.status = "ACCEPTED"
            shot.endAt = now() + db.rule("sysSeconds")
            s.live.toUser(inviter.id, "sysInvitationAccepted", db.shotJson(shot, inviter))
        } else {
            shot.status = "REJECTED"
            inviter.tokens += db.setting("SHOOT_YOUR_SHOT_TOKENS")
            s.live.tokens(inviter)
            s.live.toUser(inviter.id, "sysInvitationRejected", db.shotJson(shot, inviter))
        }
        // The app opens the date on any answer that carries data, so a refusal carries none and only its message shows.
        Reply(if (accept) db.shotJson(shot, c.me) else null, if (accept) "Your date with ${inviter.name} starts now" else "You turned down ${inviter.name}")
    }
    s.get("/users/shoot-your-shot/connections") { c ->
        val list = db.connections.values.filter { it.inviter == c.me.id || it.invitee == c.me.id }.reversed()
        Reply(c.paged(list) { json("_id" to it.id, "invitedBy" to db.userJson(db.user(it.inviter), c.me), "user" to db.userJson(db.user(it.invitee), c.me)) }, "Connections")
    }
    s.post("/users/shoot-your-shot/connections") { c ->
        val shot = db.shots[c.str("shootId")] ?: throw ApiError(404, "Date not found")
        if (shot.invitee != c.me.id) throw ApiError(403, "Only the invited person answers")
        if (shot.status != "ACCEPTED") throw ApiError(400, "This date did not take place")
        if (shot.match != null) throw ApiError(400, "You have already answered")
        val match = c.bool("match") ?: throw ApiError(400, "Say whether it is a match")
        shot.match = match
        if (match) db.connections[shot.id] = shot
        s.live.toUser(shot.inviter, "sysResponse", db.shotJson(shot, db.user(shot.inviter)))
        Reply(db.shotJson(shot, c.me), if (match) "It's a match!" else "Maybe next time")
    }
}
