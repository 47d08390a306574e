// Part of the stand-in for the app's backend: sign-up, sign-in, password reset, profiles, settings, follows, conversations.
package com.welraro.zaplife.server

private val emailPattern = Regex("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")

private fun Call.password(key: String, field: String = key): String {
    val value = field(key)?.asString ?: ""
    if (value.length < 6) throw ApiError(400, "The password must have at least 6 characters", field)
    return value
}

private fun Call.signIn(u: User): Json {
    str("deviceToken")?.let { u.deviceToken = it }
    val token = db.secret()
    db.sessions[token] = u.id
    return db.authJson(u, token)
}

fun usersArea(s: ZaplifeServer) {
    s.post("/auth/login", auth = false) { c ->
        val email = c.need("email", "Enter your email").lowercase()
        val password = c.need("password", "Enter your password")
        val u = c.db.users.values.firstOrNull { it.email == email } ?: throw ApiError(400, "No account uses this email", "email")
        if (u.password != password) throw ApiError(400, "The password is wrong", "password")
        Reply(c.signIn(u), "Welcome back, ${u.name}")
    }
    s.post("/auth/register", auth = false) { c ->
        val name = c.need("name", "Enter your name")
        val email = c.need("email", "Enter your email").lowercase()
        if (!emailPattern.matches(email)) throw ApiError(400, "Enter a valid email", "email")
        if (c.db.users.values.any { it.email == email }) throw ApiError(409, "An account already uses this email", "email")
        val password = c.password("password")
        val image = c.str("image")?.takeIf { it.isNotEmpty() }
        if (image != null && image !in c.db.files) throw ApiError(400, "The image was not uploaded", "image")
        val u = User(c.db.newId(), c.db.nextUid(), name, email, password)
        u.image = image
        u.thumb = image
        u.tokens = c.db.rule("welcomeTokens")
        c.db.users[u.id] = u
        log("registered ${u.name} <${u.email}> uid ${u.uid}")
        Reply(c.signIn(u), "Your account has been created")
    }
    s.post("/auth/password/send/otp", auth = false) { c ->
        val email = c.need("email", "Enter your email").lowercase()
        val u = c.db.users.values.firstOrNull { it.email == email } ?: throw ApiError(404, "No account uses this email", "email")
        val code = c.db.code()
        c.db.otps[email] = code to now() + c.db.rule("otpSeconds")
        log("mail to ${u.email}: \"Your password reset code is $code\"")
        Reply(json(), "We have sent a code to $email")
    }
    s.post("/auth/password/verify/otp", auth = false) { c ->
        val email = c.need("email", "Enter your email").lowercase()
        val code = c.need("code", "Enter the code")
        val (expected, until) = c.db.otps[email] ?: throw ApiError(400, "Ask for a new code first", "email")
        if (until < now()) throw ApiError(400, "The code has expired", "code")
        if (code != expected) throw ApiError(400, "The code is wrong", "code")
        c.db.otps.remove(email)
        val token = c.db.secret()
        c.db.resetTokens[token] = c.db.users.values.first { it.email == email }.id to now() + c.db.rule("resetTokenSeconds")
        Reply(json("token" to token), "The code is verified")
    }
    s.post("/auth/password/update", auth = false) { c ->
        val (userId, until) = c.db.resetTokens[c.str("token")] ?: throw ApiError(400, "The reset link is not valid", "token")
        if (until < now()) throw ApiError(400, "The reset link has expired", "token")
        val password = c.password("password")
        if (c.str("confirmPassword")?.let { it != password } == true) throw ApiError(400, "The passwords do not match", "password")
        c.db.resetTokens.remove(c.str("token"))
        val u = c.db.user(userId)
        u.password = password
        c.db.sessions.values.removeIf { it == u.id }
        s.live.disconnectUser(u.id)
        Reply(c.signIn(u), "Your password has been changed")
    }
    s.any("/auth/logout") { c ->
        c.db.sessions.remove(c.token)
        c.me.deviceToken = null
        if (c.me.id !in c.db.sessions.values) s.live.disconnectUser(c.me.id)
        Reply(json(), "You have been signed out")
    }
    s.get("/users/profile") { c -> Reply(c.db.authJson(c.me, c.token), "Your profile") }
    s.post("/users/profile") { c ->
        val u = c.me
        u.name = c.need("name", "Enter your name")
        c.field("image")?.let { u.image = c.str("image")?.ifEmpty { null }; u.thumb = u.image }
        c.field("bio")?.let { u.bio = c.str("bio") }
        c.field("url")?.let { u.url = c.str("url") }
        for (slot in c.list("images").map { it.asJsonObject }) {
            val order = slot.get("order")?.asInt?.takeIf { it in 0..3 } ?: continue
            val image = slot.get("image")?.takeIf { !it.isJsonNull }?.asString?.ifEmpty { null }
            u.images[order] = image
            u.imageThumbs[order] = slot.get("imageThumbnail")?.takeIf { !it.isJsonNull }?.asString ?: image
        }
        Reply(c.db.authJson(u, c.token), "Your profile has been updated")
    }
    s.get("/users/profile/{id}") { c ->
        val id = c.parts[0]
        val u = c.db.users[id] ?: c.db.userByUid(id.toIntOrNull())
        val conversation = if (u.id == c.me.id) "" else c.db.conversationOf(c.me.id, u.id)
        Reply(json("user" to c.db.userJson(u, c.me, u.id == c.me.id), "conversationId" to conversation,
            "settings" to if (u.id == c.me.id) c.db.settingsJson(u) else null), u.name)
    }
    s.post("/users/security/password") { c ->
        if (c.str("oldPassword") != c.me.password) throw ApiError(400, "The current password is wrong", "oldPassword")
        val password = c.password("newPassword")
        if (c.str("confirmNewPassword") != password) throw ApiError(400, "The passwords do not match", "confirmNewPassword")
        c.me.password = password
        c.db.sessions.values.removeIf { it == c.me.id }
        s.live.disconnectUser(c.me.id)
        Reply(c.signIn(c.me), "Your password has been changed")
    }
    s.get("/users/search") { c ->
        val q = c.q("q")?.lowercase()
        val excluded = c.req.getParameterValues("excludeIds").orEmpty().flatMap { it.split(',') }.map { it.trim(' ', '"', '[', ']') }.toSet()
        val found = c.db.users.values.filter { it.id !in excluded && (q == null || q in it.name.lowercase() || q in it.email) }
        Reply(c.paged(found.sortedBy { it.name.lowercase() }) { c.db.userJson(it, c.me) }, "Users")
    }
    s.get("/users/connections") { c ->
        val u = c.db.user(c.q("user") ?: c.me.id)
        val q = c.q("q")?.lowercase()
        val list = if (c.flag("followers") != false) c.db.followers(u) else u.following.mapNotNull { c.db.users[it] }
        Reply(c.paged(list.filter { q == null || q in it.name.lowercase() }) { c.db.userJson(it, c.me) }, "Connections")
    }
    s.post("/users/follow/{id}") { c ->
        val target = c.db.user(c.parts[0])
        if (target.id == c.me.id) throw ApiError(400, "You cannot follow yourself")
        val follow = c.bool("follow") ?: true
        if (follow && c.me.following.add(target.id)) {
            c.db.notify(target.id, "FOLLOWED", c.me.id, "New follower", "${c.me.name} started following you") { imageThumbnail = c.me.thumb }
        } else if (!follow) c.me.following.remove(target.id)
        Reply(c.db.userJson(target, c.me), if (follow) "You follow ${target.name}" else "You no longer follow ${target.name}")
    }
    s.get("/users/conversations") { c ->
        val mine = c.db.conversations.filter { (_, p) -> c.me.id == p.first || c.me.id == p.second }.keys
        val latest = c.db.chats.filter { it.conversation in mine }.groupBy { it.conversation }.values.map { it.last() }
        Reply(c.paged(latest.sortedByDescending { it.created }) { c.db.chatJson(it, c.me).apply { put("_id", it.conversation); remove("conversation") } }, "Conversations")
    }
    s.any("/users/conversations/init/{id}") { c ->
        val other = c.db.user(c.parts[0])
        if (other.id == c.me.id) throw ApiError(400, "You cannot chat with yourself")
        Reply(json("conversationId" to c.db.conversationOf(c.me.id, other.id)), "Conversation")
    }
    s.get("/users/conversations/{id}") { c ->
        val pair = c.db.conversations[c.parts[0]] ?: throw ApiError(404, "Conversation not found")
        if (c.me.id != pair.first && c.me.id != pair.second) throw ApiError(403, "This conversation is not yours")
        val list = c.db.chats.filter { it.conversation == c.parts[0] }.reversed()
        val page = c.paged(list) { c.db.chatJson(it, c.me) }
        list.filter { it.receiver == c.me.id }.forEach { it.read = true }
        Reply(page, "Messages")
    }
    s.get("/users/settings") { c -> Reply(c.db.settingsJson(c.me), "Settings") }
    s.post("/users/settings") { c ->
        c.bool("pushNotifications")?.let { c.me.push = it }
        Reply(c.db.settingsJson(c.me), "Your settings have been saved")
    }
    s.get("/users/tokens") { c -> Reply(json("tokens" to c.me.tokens, "event" to null), "You have ${c.me.tokens} tokens") }
}
