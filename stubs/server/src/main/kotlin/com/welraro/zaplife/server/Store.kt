// Part of the stand-in for the app's backend: the in-memory records and how each is shown as JSON.
package com.welraro.zaplife.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.SecureRandom

typealias Json = MutableMap<String, Any?>

fun json(vararg pairs: Pair<String, Any?>): Json = linkedMapOf(*pairs)

fun now(): Long = System.currentTimeMillis() / 1000

class User(val id: String, val uid: Int, var name: String, var email: String, var password: String) {
    var image: String? = null
    var thumb: String? = null
    val images = arrayOfNulls<String>(4)
    val imageThumbs = arrayOfNulls<String>(4)
    var bio: String? = null
    var url: String? = null
    var tokens = 0L
    var stripeAcc: String? = null
    var paypalAcc: String? = null
    var deviceToken: String? = null
    var push = true
    val following = linkedSetOf<String>()
}

class Event(val id: String, val owner: String) {
    var title = ""
    var description: String? = null
    var image: String? = null
    var categoryId = ""
    var startSeconds = 0L
    var endSeconds = 0L
    var admission = "FREE"
    var tokens = 0L
    var vipRoom = false
    var vipRoomTokens = 0L
    var danceFloor = false
    var danceFloorType: String? = null
    var sys = false
    var layout = "L_HOST_1"
    var type = "PUBLIC"
    var hashTags = listOf<String>()
    val guests = linkedMapOf<String, String>()
    val organizers = linkedMapOf<String, Int>()
    var host1 = listOf<String>()
    var host2 = listOf<String>()
    var currentHost1: String? = null
    var currentHost2: String? = null
    var status = "draft"
    val attendees = linkedSetOf<String>()
    var latestJoined: String? = null
    val tint = (0xB0000000L or (id.hashCode().toLong() and 0xFFFFFF)).toInt()
    fun staff(userId: String) = userId == owner || userId in organizers || userId == currentHost1 || userId == currentHost2
    fun involved(userId: String) = staff(userId) || userId in host1 || userId in host2 || userId in guests || userId in attendees
}

class Gift(val id: String, val sender: String, val receiver: String, val item: JsonObject, val tokens: Long, val credited: Long) {
    var senderBefore = 0L
    var senderAfter = 0L
    var receiverBefore = 0L
    var receiverAfter = 0L
    val created = now()
}

class Notice(val id: String, val userId: String, val type: String, val moduleId: String, val title: String, val message: String) {
    var mainModuleId: String? = null
    var subModuleId: String? = null
    var imageThumbnail: String? = null
    var giftImage: String? = null
    var giftImagePreview: String? = null
    var tint: Int? = null
    var vipRoomColor: String? = null
    var read = false
    val created = now()
}

class Invitation(val id: String, val from: String, val to: String, val type: String, val eventId: String, val vipRoomId: String?) {
    var status = "PENDING"
    val created = now()
}

class VipRoom(val id: String, val eventId: String, val owner: String) {
    var name = ""
    var image: String? = null
    var color: String? = null
    val members = linkedMapOf<String, String>()
}

class Question(val id: String, val vipRoomId: String, val userId: String, val label: String) {
    var read = false
    val created = now()
}

class Shot(val id: String, val inviter: String, val invitee: String, val eventId: String?) {
    var status = "PENDING"
    var endAt = 0L
    var ended = false
    var match: Boolean? = null
    val created = now()
}

class Chat(val id: String, val conversation: String, val sender: String, val receiver: String, val message: String) {
    var read = false
    val created = System.currentTimeMillis()
}

class Comment(val userId: String, val message: String)

class Store {
    private val random = SecureRandom()
    private var seq = 0L
    private var uidSeq = 1000
    val config: JsonObject = resource("config.json").asJsonObject
    val rules: JsonObject = config.getAsJsonObject("rules")
    val gifts = resource("gifts.json").asJsonArray.map { it.asJsonObject }
    val packages = resource("packages.json").asJsonArray.map { it.asJsonObject }
    val categories = config.getAsJsonArray("categories").map { it.asJsonObject }

    val users = linkedMapOf<String, User>()
    val sessions = hashMapOf<String, String>()
    val otps = hashMapOf<String, Pair<String, Long>>()
    val resetTokens = hashMapOf<String, Pair<String, Long>>()
    val stripeLinks = hashMapOf<String, String>()
    val events = linkedMapOf<String, Event>()
    val payments = mutableListOf<Triple<String, String, Map<String, Long>>>()
    val giftsSent = mutableListOf<Gift>()
    val purchases = hashMapOf<String, String>()
    val paidCards = hashSetOf<String>()
    val payouts = mutableListOf<Pair<String, Long>>()
    val notices = mutableListOf<Notice>()
    val invitations = linkedMapOf<String, Invitation>()
    val vipRooms = linkedMapOf<String, VipRoom>()
    val questions = linkedMapOf<String, Question>()
    val shots = linkedMapOf<String, Shot>()
    val connections = linkedMapOf<String, Shot>()
    val conversations = linkedMapOf<String, Pair<String, String>>()
    val chats = mutableListOf<Chat>()
    val comments = hashMapOf<String, MutableList<Comment>>()
    val files = hashMapOf<String, ByteArray>()

    fun resource(name: String) = javaClass.getResourceAsStream("/zaplife/$name")!!.reader().use { JsonParser.parseReader(it) }

    fun rule(key: String) = rules.get(key).asLong

    fun setting(key: String) = config.getAsJsonObject("config").get(key).asLong

    fun newId(): String = "%08x%016x".format(now(), ++seq)

    fun secret(): String = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    fun code(): String = (100000 + random.nextInt(900000)).toString()

    fun nextUid() = ++uidSeq

    fun user(id: String?): User = users[id] ?: throw ApiError(404, "User not found")

    fun userByUid(uid: Int?): User = users.values.firstOrNull { it.uid == uid } ?: throw ApiError(404, "User not found")

    fun event(id: String?): Event = events[id] ?: throw ApiError(404, "Event not found")

    fun category(id: String?) = categories.firstOrNull {
        it.get("_id").asString == id || it.get("value").asString.equals(id, true)
    }

    fun followers(u: User) = users.values.filter { u.id in it.following }

    fun conversationOf(a: String, b: String): String {
        conversations.entries.firstOrNull { (_, p) -> p == a to b || p == b to a }?.let { return it.key }
        return newId().also { conversations[it] = a to b }
    }

    /** A user as others see them; [full] adds what only the user themself may see. */
    fun userJson(u: User, viewer: User?, full: Boolean = false): Json {
        val j = json("_id" to u.id, "uid" to u.uid, "name" to u.name, "image" to u.image, "imageThumbnail" to u.thumb,
            "images" to (0..3).map { json("order" to it, "image" to u.images[it], "imageThumbnail" to u.imageThumbs[it]) },
            "bio" to u.bio, "url" to u.url, "followers" to followers(u).size, "following" to u.following.size,
            "isFollowing" to (viewer != null && u.id in viewer.following), "blockByMe" to false, "blockByOther" to false,
            "isLive" to isLive(u.id))
        if (full) j.putAll(json("email" to u.email, "tokens" to u.tokens,
            "stripe" to json("expressAccId" to u.stripeAcc), "paypal" to json("expressAccId" to u.paypalAcc)))
        return j
    }

    var isLive: (String) -> Boolean = { false }
    var watching: (String) -> Int = { 0 }
    var eventLive: (String) -> Boolean = { false }

    fun settingsJson(u: User) = json("pushNotifications" to u.push)

    fun authJson(u: User, token: String?) = json("token" to token, "user" to userJson(u, u, true), "settings" to settingsJson(u))

    fun eventJson(e: Event, viewer: User?): Json {
        fun hosts(ids: List<String>, current: String?) = ids.mapNotNull { users[it] }.map {
            userJson(it, viewer).apply { put("current", it.id == current) }
        }
        return json("_id" to e.id, "title" to e.title, "description" to e.description, "image" to e.image,
            "imageThumbnail" to e.image, "tintOverlayColor" to e.tint, "categoryId" to e.categoryId,
            "categoryName" to category(e.categoryId)?.get("value")?.asString, "startSeconds" to e.startSeconds,
            "endSeconds" to e.endSeconds, "admission" to e.admission, "tokens" to e.tokens, "vipRoom" to e.vipRoom,
            "vipRoomTokens" to e.vipRoomTokens, "danceFloor" to e.danceFloor, "danceFloorType" to e.danceFloorType,
            "sys" to e.sys, "layout" to e.layout, "type" to e.type, "hashTags" to e.hashTags,
            "specialGuests" to e.guests.mapNotNull { (id, s) -> users[id]?.let { userJson(it, viewer).apply { put("invitationStatus", s) } } },
            "organizersIds" to e.organizers.keys.toList(),
            "organizers" to e.organizers.mapNotNull { (id, p) -> users[id]?.let { userJson(it, viewer).apply { put("percentage", p) } } },
            "host1" to hosts(e.host1, e.currentHost1), "host2" to hosts(e.host2, e.currentHost2),
            "currentHost1" to e.currentHost1, "currentHost2" to e.currentHost2, "user" to users[e.owner]?.let { userJson(it, viewer) },
            "status" to e.status, "isLive" to eventLive(e.id), "joined" to (viewer != null && viewer.id in e.attendees),
            "joinedUsersCount" to e.attendees.size, "latestJoinedUser" to users[e.latestJoined]?.let { userJson(it, viewer) },
            "watching" to watching("event:" + e.id))
    }

    fun giftJson(g: Gift, viewer: User?): Json = json("_id" to g.id, "sender" to userJson(user(g.sender), viewer),
        "receiver" to userJson(user(g.receiver), viewer), "type" to g.item.get("type").asString, "name" to g.item.get("name").asString,
        "image" to g.item.get("image").asString, "imagePreview" to g.item.get("imagePreview").asString, "tokens" to g.tokens,
        "creditedTokens" to g.credited, "senderBeforeBalance" to g.senderBefore, "senderAfterBalance" to g.senderAfter,
        "receiverBeforeBalance" to g.receiverBefore, "receiverAfterBalance" to g.receiverAfter, "createdAtSeconds" to g.created)

    fun noticeJson(n: Notice) = json("_id" to n.id, "type" to n.type, "moduleId" to n.moduleId, "title" to n.title,
        "message" to n.message, "subModuleId" to n.subModuleId, "mainModuleId" to n.mainModuleId, "imageThumbnail" to n.imageThumbnail,
        "read" to n.read, "shouldShowDialog" to false, "giftImage" to n.giftImage, "giftImagePreview" to n.giftImagePreview,
        "tintOverlayColor" to n.tint, "vipRoomColor" to n.vipRoomColor, "createdAtSeconds" to n.created)

    fun vipJson(v: VipRoom, viewer: User?) = json("_id" to v.id, "name" to v.name, "image" to v.image, "imageThumbnail" to v.image,
        "color" to v.color, "user" to userJson(user(v.owner), viewer),
        "members" to v.members.mapNotNull { (id, s) -> users[id]?.let { json("userInfo" to userJson(it, viewer), "invitationStatus" to s) } })

    fun invitationJson(i: Invitation, viewer: User?) = json("_id" to i.id, "invitedBy" to userJson(user(i.from), viewer),
        "invitationType" to i.type, "invitationStatus" to i.status, "createdAtSeconds" to i.created,
        "event" to events[i.eventId]?.let { eventJson(it, viewer) }, "vipRoom" to vipRooms[i.vipRoomId]?.let { vipJson(it, viewer) })

    fun shotJson(s: Shot, viewer: User?) = json("_id" to s.id, "invitedBy" to userJson(user(s.inviter), viewer),
        "user" to userJson(user(s.invitee), viewer), "invitationStatus" to s.status, "createdAtSeconds" to s.created,
        "endAtSeconds" to s.endAt, "watching" to watching("sys:" + s.id).toLong(), "match" to s.match)

    fun chatJson(c: Chat, viewer: User?): Json {
        val at = java.time.Instant.ofEpochMilli(c.created).toString()
        return json("_id" to c.id, "conversation" to c.conversation, "createdAt" to at, "createdAtSeconds" to c.created / 1000,
            "message" to c.message, "read" to c.read, "receiver" to userJson(user(c.receiver), viewer),
            "sender" to userJson(user(c.sender), viewer), "updatedAt" to at)
    }

    fun commentJson(c: Comment, viewer: User?) = json("message" to c.message, "user" to userJson(user(c.userId), viewer))

    fun notify(userId: String, type: String, moduleId: String, title: String, message: String, setup: Notice.() -> Unit = {}) {
        notices += Notice((notices.size + 1).toString(), userId, type, moduleId, title, message).apply(setup)
        // No push notification is sent to the device token; this stub only logs the message that a
        // push service would deliver.
        users[userId]?.let { if (it.push) log("push to ${it.name} (${it.deviceToken}): $type $title - $message") }
    }
}
