// Part of the stand-in for the app's backend: notifications and the requests (special-guest and VIP-room invitations).
package com.welraro.zaplife.server

fun noticesArea(s: ZaplifeServer) {
    val db = s.db
    s.get("/users/notifications") { c ->
        val list = db.notices.filter { it.userId == c.me.id }.reversed()
        Reply(json("unreadCount" to list.count { !it.read }, "notifications" to c.paged(list) { db.noticeJson(it) }), "Notifications")
    }
    s.post("/users/notifications/mark/read") { c ->
        val id = c.str("id")
        db.notices.filter { it.userId == c.me.id && (id == null || it.id == id) }.forEach { it.read = true }
        Reply(json(), "Marked as read")
    }
    s.get("/users/invitations") { c ->
        val status = c.q("invitationStatus")?.uppercase()
        val list = db.invitations.values.filter { it.to == c.me.id && (status == null || it.status == status) }.reversed()
        Reply(c.paged(list) { db.invitationJson(it, c.me) }, "Requests")
    }
    s.post("/users/invitation/status") { c ->
        val inv = db.invitations[c.str("requestId")] ?: throw ApiError(404, "Request not found")
        if (inv.to != c.me.id) throw ApiError(403, "This request is not for you")
        val status = c.str("status")?.uppercase()?.takeIf { it == "ACCEPTED" || it == "REJECTED" } ?: throw ApiError(400, "Accept or reject the request")
        if (inv.status != "PENDING") throw ApiError(400, "This request has already been answered")
        inv.status = status
        val e = db.event(inv.eventId)
        val verb = if (status == "ACCEPTED") "accepted" else "rejected"
        if (inv.vipRoomId == null) {
            e.guests[c.me.id] = status
            db.notify(inv.from, "EVENT_SPECIAL_GUEST_INVITATION_$status", e.id, "Special guest", "${c.me.name} $verb your invitation to ${e.title}") {
                imageThumbnail = c.me.thumb
                tint = e.tint
            }
        } else {
            val v = db.vipRooms[inv.vipRoomId] ?: throw ApiError(404, "VIP room not found")
            v.members[c.me.id] = status
            s.live.toRoom("vipRoom:" + v.id, "vipRoomInvitation${status.lowercase().replaceFirstChar { it.uppercase() }}", json("uid" to c.me.uid))
            db.notify(inv.from, "EVENT_VIP_ROOM_INVITATION_$status", v.id, "VIP room", "${c.me.name} $verb your invitation to ${v.name}") {
                mainModuleId = e.id
                vipRoomColor = v.color
                imageThumbnail = c.me.thumb
            }
        }
        Reply(db.invitationJson(inv, c.me), "You $verb the request")
    }
}
