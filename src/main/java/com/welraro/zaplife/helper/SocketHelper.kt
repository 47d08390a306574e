/*
 * Keeps one shared Socket.IO connection for the app, sends its outgoing events and turns incoming
 * events into calls on a single registered SocketListener. connectToSocket attaches one
 * EventHandler instance per event name and then connects; on connect or a resubscribe event the
 * handler re-sends an auth subscription and the last event or vipRoom subscription. The subscribe,
 * dance floor and client-role methods record what was asked in shared fields even while
 * disconnected, and the subscribed handler reads those fields to repeat the join and the role
 * update once the server confirms a room. Each send method emits only while connected, and
 * incoming payloads are read from the first argument, either through GsonHelper into a model or
 * through JSONObject for a single field.
 */
package com.welraro.zaplife.helper

import android.util.Log
import com.google.gson.reflect.TypeToken
import com.welraro.zaplife.listener.SocketListener
import com.welraro.zaplife.manager.SocketManager
import com.welraro.zaplife.model.api.response.ChatModel
import com.welraro.zaplife.model.api.response.CommentModel
import com.welraro.zaplife.model.api.response.DanceFloorModel
import com.welraro.zaplife.model.api.response.GiftModel
import com.welraro.zaplife.model.api.response.ShootYourShotModel
import com.welraro.zaplife.model.api.response.UserInfoModel
import com.welraro.zaplife.model.api.response.VipRoomModel
import com.welraro.zaplife.model.socket.SocketAppErrorModel
import io.socket.emitter.Emitter
import org.json.JSONException
import org.json.JSONObject

internal object SocketHelper {
    private var TAG = SocketHelper::class.java.simpleName
    /**
     * The only receiver of parsed events; every handler branch calls it with a safe call, so
     * events that arrive while it is null are still logged and parsed but reach nobody.
     */
    private var listener: SocketListener? = null

    private var currentSubscribedType: String? = null // null, "event", "vipRoom", "sys"
    private var subscribedModuleId: String? = null // id of the subscribed event, vip room or sys
    /**
     * Room id from the latest subscribed event; each subscribeFor* call resets it to null, so
     * between a subscribe request and its confirmation it is null and no unsubscribed event can
     * match it.
     */
    private var currentRoomId: String? = null

    /**
     * Set by joinDanceFloor and cleared by leaveDanceFloor, sendStageJoin and unsubscribeForEvent;
     * while it is true and the subscription type is "event", the subscribed handler sends
     * joinDanceFloor again.
     */
    private var shouldJoinDanceFloor: Boolean = false
    /**
     * Once set by sendAgoraClientRoleUpdate it stays true after emitting, so every later
     * subscribed event repeats the role update; only the three unsubscribe methods clear it.
     */
    private var shouldSendAgoraClientRole: Boolean = false
    /**
     * Last role passed to sendAgoraClientRoleUpdate, which the subscribed handler sends again.
     */
    private var isCurrentRoleBroadcaster: Boolean = false

    /**
     * Runs from the connect and resubscribe handlers and does nothing for a logged-out user. The
     * auth subscription uses "auth" as both type and module id and is emitted only while
     * connected; the module subscription is then replayed from currentSubscribedType and
     * subscribedModuleId, which also clears currentRoomId again.
     */
    private fun checkAndSubscribeRoom() {
        LogHelper.debug(TAG, "checkAndSubscribeRoom")
        if (AppHelper.isUserLoggedIn()) {
            LogHelper.debug(TAG, "subscribeForGlobal")
            if (isConnected()) {
                val payload = createSubscribePayload("auth", "auth")
                LogHelper.debug(TAG, "subscribe:auth:auth")
                emit2("subscribe", payload)
            }

            // Re-subscribe to the module that was subscribed before the reconnect
            when (currentSubscribedType) {
                "event" -> {
                    // Only "event" and "vipRoom" are replayed; a "sys" or null type matches no
                    // branch, so nothing beyond the auth subscription is sent.
                    subscribeForEvent(subscribedModuleId)
                }

                "vipRoom" -> {
                    subscribeForVipRoom(subscribedModuleId)
                }
            }
        }
    }

    /**
     * Called only from the subscribed handler.
     */
    private fun updateCurrentRoomId(roomId: String?) {
        currentRoomId = roomId
    }

    /**
     * Sends without checking the connection; the other send methods check isConnected before
     * calling it, and the payload goes to the client as given.
     */
    fun emit2(event:String,args:Any?){
        SocketManager.instance.socketClient.emit(event,args)
    }

    /**
     * Subscribe requests carry the stored auth token together with type and module id, e.g. type
     * "event" and id "42" give a payload with token, "type":"event" and "moduleId":"42".
     */
    fun createSubscribePayload(type: String, moduleId: String): JSONObject {
        val payload = JSONObject()
        payload.put("token", SharedPreferencesHelper.authtoken)
        payload.put("type", type)
        payload.put("moduleId", moduleId)
        return payload
    }

    /**
     * Unsubscribe requests carry only type and module id, with no token.
     */
    fun createUnsubscribePayload(type: String, moduleId: String): JSONObject {
        val payload = JSONObject()
        payload.put("type", type)
        payload.put("moduleId", moduleId)
        return payload
    }

    /**
     * Handlers are attached only while not connected, and the emitter keeps every listener passed
     * to on. Each such call therefore removes any handlers already attached before attaching the
     * full set. disconnectFromSocket removes them all.
     */
    internal fun connectToSocket() {
        if (!isConnected()) {
            Log.d(TAG, "registerEventListeners")

            SocketManager.instance.socketClient.off()
            SocketManager.instance.socketClient.apply {
                on("connect", EventHandler.connect)
                on("connecting", EventHandler.connecting)
                on("disconnect", EventHandler.disconnect)
                on("error", EventHandler.error)
                on("message", EventHandler.message)
                on("connect_error", EventHandler.connectError)
                on("connect_timeout", EventHandler.connectTimeout)
                on("reconnect", EventHandler.reconnect)
                on("reconnect_error", EventHandler.reconnectError)
                on("reconnect_failed", EventHandler.reconnectFailed)
                on("reconnect_attempt", EventHandler.reconnectAttempt)
                on("reconnecting", EventHandler.reconnecting)

                // Application events follow; each name maps to one shared EventHandler instance,
                // and "tokensUpdated" goes to the handler named coinsUpdated.
                on("appError", EventHandler.appError)
                on("appMessage", EventHandler.appMessage)
                on("subscribed", EventHandler.subscribed)
                on("unsubscribed", EventHandler.unsubscribed)
                on("resubscribe", EventHandler.resubscribe)
                on("tokensUpdated", EventHandler.coinsUpdated)
                on("eventLive", EventHandler.eventLive)
                on("danceFloor", EventHandler.danceFloor)
                on("stageInvitation", EventHandler.stageInvitation)
                on("stageJoined", EventHandler.stageJoined)
                on("stageLeft", EventHandler.stageLeft)
                on("eventCurrentHost1", EventHandler.eventCurrentHostOne)
                on("eventCurrentHost2", EventHandler.eventCurrentHostTwo)
                on("roomLastMessage", EventHandler.roomLastMessage)
                on("roomOnMessage", EventHandler.roomOnMessage)
                on("chatOnMessage", EventHandler.chatOnMessage)
                on("giftReceive", EventHandler.giftReceive)
                on("roomGiftReceive", EventHandler.roomGiftReceive)
                on(
                    "vipRoomInvitationAccepted",
                    EventHandler.vipRoomInvitationAccepted
                )
                on(
                    "vipRoomInvitationRejected",
                    EventHandler.vipRoomInvitationRejected
                )
                on("vipRoomUpdated", EventHandler.vipRoomUpdated)
                on("vipRoomDeleted", EventHandler.vipRoomDeleted)

                // Incoming sys events; the matching outgoing requests are sent by
                // sendSysInvitationAck and sendSysEnd.
                on("sysInvitation", EventHandler.sysInvitation)
                on("sysInvitationAccepted", EventHandler.sysInvitationAccepted)
                on("sysInvitationRejected", EventHandler.sysInvitationRejected)
                on("sysEnded", EventHandler.sysEnded)
                on("sysResponse", EventHandler.sysResponse)

                on("agoraClientRoleUpdateAck", EventHandler.agoraClientRoleUpdateAck)
                on("agoraBroadcastingClients", EventHandler.agoraBroadcastingClients)
            }


            // Connecting only after every handler is attached means the connect handler, which
            // starts checkAndSubscribeRoom, is in place before the connection can open.
            SocketManager.instance.socketClient.connect()
        }
    }

    /**
     * Subscription fields and flags are left as they are, so when connectToSocket runs again the
     * connect handler replays the last event or vipRoom subscription.
     */
    internal fun disconnectFromSocket() {
        SocketManager.instance.socketClient.disconnect()

        Log.d(TAG, "unregisterEventListeners")
        // From here on no event reaches the listener until connectToSocket attaches the handlers
        // again.
        SocketManager.instance.socketClient.off()
    }

    internal fun getCurrentRoomId(): String? {
        return currentRoomId
    }

    /**
     * Sends an empty payload; the roomLastMessage handler calls onSocketRoomLastMessage without
     * passing any data.
     */
    internal fun getLastMessage() {
        if (isConnected()) {
            val payload = JSONObject()
            LogHelper.debug(TAG, "roomLastMessage:$payload")
            emit2("roomLastMessage", payload)
        }
    }

    /**
     * Every send method checks this first, so calls made while disconnected are dropped apart from
     * the flags that some of them set.
     */
    internal fun isConnected(): Boolean {
        return SocketManager.instance.socketClient.connected()
    }

    internal fun joinDanceFloor() {
        LogHelper.debug(TAG, "joinDanceFloor")

        // The flag is set before the connection check so that a call made while disconnected is
        // carried out later: called offline, then connect, subscribe for an event, the subscribed
        // event arrives and its handler calls this method again, which now emits.
        shouldJoinDanceFloor = true
        if (isConnected()) {
            val payload = JSONObject()
            LogHelper.debug(TAG, "joinDanceFloor:$payload")
            emit2("joinDanceFloor", payload)
        }
    }

    internal fun leaveDanceFloor() {
        LogHelper.debug(TAG, "leaveDanceFloor")

        // Clearing the flag first stops a later subscribed event from rejoining even when this
        // emit is skipped.
        shouldJoinDanceFloor = false
        if (isConnected()) {
            val payload = JSONObject()
            LogHelper.debug(TAG, "leaveDanceFloor:$payload")
            emit2("leaveDanceFloor", payload)
        }
    }

    /**
     * Only one listener is held; registering another replaces the previous one.
     */
    internal fun registerCallbackListener(listener: SocketListener) {
        this.listener = listener
    }

    internal fun sendAgoraClientRoleUpdate(isBroadcaster: Boolean) {
        LogHelper.debug(TAG, "sendAgoraClientRoleUpdate")

        // Both fields are stored before the connection check so that the subscribed handler can
        // send the role when a room is confirmed.
        isCurrentRoleBroadcaster = isBroadcaster
        shouldSendAgoraClientRole = true

        if (isConnected()) {
            val payload = JSONObject()
            payload.put("broadcaster", isBroadcaster)
            LogHelper.debug(TAG, "agoraClientRoleUpdate:$payload")
            emit2("agoraClientRoleUpdate", payload)
        }
    }

    internal fun sendChatMessage(userId: String, message: String) {
        if (isConnected()) {
            val payload = JSONObject()
            payload.put("receiver", userId)
            payload.put("message", message)
            LogHelper.debug(TAG, "chatSendMessage:$payload")
            emit2("chatSendMessage", payload)
        }
    }

    internal fun sendMessage(message: String) {
        if (isConnected()) {
            val payload = JSONObject()
            payload.put("message", message)
            LogHelper.debug(TAG, "roomSendMessage:$payload")
            emit2("roomSendMessage", payload)
        }
    }

    internal fun sendStageInvitation(userUID: Int?) {
        LogHelper.debug(TAG, "sendStageInvitation")

        if (isConnected()) {
            val payload = JSONObject()
            payload.put("uid", userUID)
            LogHelper.debug(TAG, "stageInvitation:$payload")
            emit2("stageInvitation", payload)
        }
    }

    /**
     * args is forwarded unchanged as the payload; the stage invitation handler likewise passes its
     * incoming payload on without parsing.
     */
    internal fun sendStageInvitationAck(args: Any) {
        LogHelper.debug(TAG, "sendStageInvitationAck")

        if (isConnected()) {
            LogHelper.debug(TAG, "stageInvitationAck:$args")
            emit2("stageInvitationAck", args)
        }
    }

    internal fun sendStageJoin(args: Any?) {
        LogHelper.debug(TAG, "sendStageJoin")

        if (args != null) {
            // A non-null payload clears the dance floor flag even while disconnected, so a later
            // subscribed event will not send joinDanceFloor; a null payload changes nothing and
            // sends nothing.
            shouldJoinDanceFloor = false

            if (isConnected()) {
                LogHelper.debug(TAG, "stageJoin:$args")
                emit2("stageJoin", args)
            }
        }
    }

    internal fun sendStageLeave() {
        LogHelper.debug(TAG, "sendStageLeave")

        if (isConnected()) {
            val payload = JSONObject()
            LogHelper.debug(TAG, "stageLeave:$payload")
            emit2("stageLeave", payload)
        }
    }

    /**
     * The id is sent under "sysId", the same key the sysEnded handler reads from incoming
     * payloads.
     */
    internal fun sendSysEnd(shootYourShotId: String) {
        LogHelper.debug(TAG, "sendSysEnd")

        if (isConnected()) {
            val payload = JSONObject()
            payload.put("sysId", shootYourShotId)
            LogHelper.debug(TAG, "sysEnd:$payload")
            emit2("sysEnd", payload)
        }
    }

    @Throws(JSONException::class)
    internal fun sendSysInvitationAck(shootYourShotId: String) {
        LogHelper.debug(TAG, "sendSysInvitationAck")

        if (isConnected()) {
            val payload = JSONObject()
            payload.put("sysId", shootYourShotId)
            LogHelper.debug(TAG, "sysInvitationAck:$payload")
            emit2("sysInvitationAck", payload)
        }
    }

    /**
     * A null id is ignored and keeps the previous subscription state. Otherwise type and id are
     * recorded before the connection check, so checkAndSubscribeRoom can send the request on the
     * next connect, and currentRoomId stays null until the subscribed event supplies the new room.
     */
    internal fun subscribeForEvent(moduleId: String?) {
        LogHelper.debug(TAG, "subscribeForEvent")

        moduleId?.let {
            currentSubscribedType = "event"
            subscribedModuleId = moduleId
            this.currentRoomId = null

            if (isConnected()) {
                val payload = createSubscribePayload("event", moduleId)
                LogHelper.debug(TAG, "subscribe:event:$moduleId")
                emit2("subscribe", payload)
            }
        }
    }

    /**
     * Records state like subscribeForEvent, but "sys" is not among the types that
     * checkAndSubscribeRoom replays on connect.
     */
    internal fun subscribeForSys(moduleId: String?) {
        LogHelper.debug(TAG, "subscribeForSys")

        moduleId?.let {
            currentSubscribedType = "sys"
            subscribedModuleId = moduleId
            currentRoomId = null

            if (isConnected()) {
                val payload = createSubscribePayload("sys", moduleId)
                LogHelper.debug(TAG, "subscribe:sys:$moduleId")
                emit2("subscribe", payload)
            }
        }
    }

    /**
     * Recorded as "vipRoom", one of the two types that checkAndSubscribeRoom replays on connect.
     */
    internal fun subscribeForVipRoom(moduleId: String?) {
        LogHelper.debug(TAG, "subscribeForEventVipRoom")

        moduleId?.let {
            currentSubscribedType = "vipRoom"
            subscribedModuleId = moduleId
            currentRoomId = null

            if (isConnected()) {
                val payload = createSubscribePayload("vipRoom", moduleId)
                LogHelper.debug(TAG, "subscribe:vipRoom:$moduleId")
                emit2("subscribe", payload)
            }
        }
    }

    internal fun unregisterCallbackListener(listener: SocketListener) {
        // Clears only when the same listener is still registered, so an earlier listener
        // unregistering late cannot remove a newer one.
        if (this.listener == listener) {
            this.listener = null
        }
    }

    internal fun unsubscribeForEvent(moduleId: String?) {
        LogHelper.debug(TAG, "unsubscribeForEvent")

        moduleId?.let {

            // State is cleared before the connection check so that a reconnect does not replay
            // this subscription; this is the only unsubscribe method that also drops the dance
            // floor flag.
            currentSubscribedType = null
            subscribedModuleId = null
            shouldJoinDanceFloor = false
            shouldSendAgoraClientRole = false
            if (isConnected()) {
                val payload = createUnsubscribePayload("event", moduleId)
                LogHelper.debug(TAG, "unsubscribe:$payload")
                emit2("unsubscribe", payload)
                // The listener hears that the room is gone only when the request was actually
                // sent.
                listener?.onSocketConnectionChanged(false)
            }
        }
    }

    /**
     * Unlike the event and vipRoom variants, this one does not call onSocketConnectionChanged.
     */
    internal fun unsubscribeForSys(moduleId: String?) {
        LogHelper.debug(TAG, "unsubscribeForSys")

        moduleId?.let {

            currentSubscribedType = null
            subscribedModuleId = null
            shouldSendAgoraClientRole = false
            if (isConnected()) {
                val payload = createUnsubscribePayload("sys", moduleId)
                LogHelper.debug(TAG, "unsubscribe:$payload")
                emit2("unsubscribe", payload)
            }
        }
    }

    internal fun unsubscribeForVipRoom(moduleId: String?) {
        LogHelper.debug(TAG, "unsubscribeForVipRoom")

        moduleId?.let {

            currentSubscribedType = null
            subscribedModuleId = null
            shouldSendAgoraClientRole = false
            if (isConnected()) {
                val payload = createUnsubscribePayload("vipRoom", moduleId)
                LogHelper.debug(TAG, "unsubscribe:$payload")
                emit2("unsubscribe", payload)
                listener?.onSocketConnectionChanged(false)
            }
        }
    }

    /**
     * One Emitter.Listener class serves every socket event: each companion instance carries a
     * fixed index, and call switches on that index to choose how the first argument is parsed and
     * which listener method runs. The private constructor limits instances to those in the
     * companion, so connectToSocket attaches the same objects every time.
     */
    class EventHandler private constructor(private val index: Int) : Emitter.Listener {
        companion object {
            /**
             * An index only selects a branch in call, so each one must match the branch that
             * handles its event, e.g. index 10 reaches the dance floor branch.
             */
            val agoraBroadcastingClients = EventHandler(0)
            val agoraClientRoleUpdateAck = EventHandler(1)

            val appError = EventHandler(2)
            val appMessage = EventHandler(3)

            val chatOnMessage = EventHandler(4)
            val coinsUpdated = EventHandler(5)

            val connect = EventHandler(6)
            val connectError = EventHandler(7)
            val connectTimeout = EventHandler(8)
            val connecting = EventHandler(9)

            val danceFloor = EventHandler(10)
            val disconnect = EventHandler(11)

            val error = EventHandler(12)

            val eventCurrentHostOne = EventHandler(13)
            val eventCurrentHostTwo = EventHandler(14)
            val eventLive = EventHandler(15)

            val giftReceive = EventHandler(16)
            val message = EventHandler(17)

            val ping = EventHandler(18)
            val pong = EventHandler(19)

            val reconnect = EventHandler(20)
            val reconnectAttempt = EventHandler(21)
            val reconnectError = EventHandler(22)
            val reconnectFailed = EventHandler(23)
            val reconnecting = EventHandler(24)

            val resubscribe = EventHandler(25)
            val roomGiftReceive = EventHandler(26)
            val roomLastMessage = EventHandler(27)
            val roomOnMessage = EventHandler(28)

            val stageInvitation = EventHandler(29)
            val stageJoined = EventHandler(30)
            val stageLeft = EventHandler(31)
            val subscribed = EventHandler(32)

            val sysEnded = EventHandler(33)
            val sysInvitation = EventHandler(34)
            val sysInvitationAccepted = EventHandler(35)
            val sysInvitationRejected = EventHandler(36)
            val sysResponse = EventHandler(37)

            val unsubscribed = EventHandler(38)

            val vipRoomDeleted = EventHandler(39)
            val vipRoomInvitationAccepted = EventHandler(40)
            val vipRoomInvitationRejected = EventHandler(41)
            val vipRoomUpdated = EventHandler(42)
        }

        /**
         * Branches that build a JSONObject expect the first argument to be JSON object text; other
         * text makes the constructor throw JSONException out of call.
         */
        override fun call(vararg args: Any?) {
            when (index) {
                // Parses the first argument as a JSON array of ints, with the TypeToken keeping
                // the Int element type, e.g. [3, 7] becomes a list holding 3 and 7. A missing
                // argument or a null parse result skips the listener.
                0 -> {
                    LogHelper.debug(TAG, "onAgoraBroadcastingClients: ${args?.getOrNull(0)}")
                    (args?.getOrNull(0)?.let { data ->
                        GsonHelper.convertJsonStringToJavaObject<ArrayList<Int>>(
                            data.toString(),
                            object : TypeToken<ArrayList<Int>>() {}.type
                        )
                    })?.let { data ->
                        listener?.onSocketAgoraBroadcastingClients(data)
                    }
                }
                // The ack payload is only logged; the listener gets no data.
                1 -> {
                    LogHelper.debug(TAG, "onAgoraClientRoleUpdateAck: ${args?.getOrNull(0)}")
                    listener?.onSocketAgoraClientRoleUpdateAck()
                }
                // A missing first argument or a null parse result means no callback.
                2 -> {
                    LogHelper.debug(TAG, "onAppError: ${args?.getOrNull(0)}")
                    (args?.getOrNull(0)?.let { data ->
                        GsonHelper.convertJsonStringToJavaObject<SocketAppErrorModel>(
                            data.toString(),
                            SocketAppErrorModel::class.java
                        )
                    })?.let { data ->
                        listener?.onSocketAppError(data)
                    }
                }
                3 -> {
                    LogHelper.debug(TAG, "onAppMessage: ${args?.getOrNull(0)}")
                    // A missing "message" key gives the empty string, which is still passed on.
                    args?.getOrNull(0)?.let { data ->
                        val result = JSONObject(data.toString()).optString("message")
                        listener?.onSocketAppMessage(result)
                    }
                }
                4 -> {
                    LogHelper.debug(TAG, "onChatOnMessage: ${args?.getOrNull(0)}")
                    // a missing payload is handed to the parser as the text "null"
                    GsonHelper.convertJsonStringToJavaObject<ChatModel>(
                        args?.getOrNull(0)?.toString().toString(),
                        ChatModel::class.java
                    )?.let { data ->
                        listener?.onSocketChatOnMessage(data)
                    }
                }
                5 -> {
                    LogHelper.debug(TAG, "onCoinsUpdated: ${args?.getOrNull(0)}")
                    args?.getOrNull(0)?.let { data ->
                        val jsonObject = JSONObject(data.toString())

                        // A missing "tokens" key yields 0, which the listener receives like any
                        // other value.
                        val result = jsonObject.optLong("tokens")

                        listener?.onSocketTokensUpdated(result)
                    }
                }
                6 -> {
                    LogHelper.debug(TAG, "onConnect")
                    // Each connection sends the auth and module subscriptions again.
                    checkAndSubscribeRoom()
                }
                // Connection error, timeout and connecting events are only logged and do not reach
                // the listener.
                7 -> {
                    LogHelper.debug(TAG, "onConnectError: ${args?.getOrNull(0)}")
                }
                8 -> {
                    LogHelper.debug(TAG, "onConnectTimeout: ${args?.getOrNull(0)}")
                }
                9 -> {
                    LogHelper.debug(TAG, "onConnecting: ${args?.getOrNull(0)}")
                }
                10 -> {
                    LogHelper.debug(TAG, "onVibeDanceFloor: ${args?.getOrNull(0)}")
                    GsonHelper.convertJsonStringToJavaObject<DanceFloorModel>(
                        args?.getOrNull(0)?.toString().toString(),
                        DanceFloorModel::class.java
                    )?.let { data ->
                        listener?.onSocketDanceFloor(data)
                    }
                }
                11 -> {
                    LogHelper.debug(TAG, "onDisconnect: ${args?.getOrNull(0)}")
                    // Only the listener is told; subscription fields are kept so that the next
                    // connect can replay them.
                    listener?.onSocketConnectionChanged(false)
                }
                12 -> {
                    LogHelper.debug(TAG, "onError: ${args?.getOrNull(0)}")
                    // Logs every argument, not only the first.
                    for (error in args) {
                        LogHelper.debug(TAG, "onError: $error")
                    }
                }
                13 -> {
                    LogHelper.debug(TAG, "onEventCurrentHostOne: ${args?.getOrNull(0)}")
                    // Both host events parse into the same model and differ only in the listener
                    // method they call.
                    GsonHelper.convertJsonStringToJavaObject<UserInfoModel>(
                        args?.getOrNull(0)?.toString().toString(),
                        UserInfoModel::class.java
                    )?.let { data ->
                        listener?.onSocketEventCurrentHostOne(data)
                    }
                }
                14 -> {
                    LogHelper.debug(TAG, "onEventCurrentHostTwo: ${args?.getOrNull(0)}")
                    GsonHelper.convertJsonStringToJavaObject<UserInfoModel>(
                        args?.getOrNull(0)?.toString().toString(),
                        UserInfoModel::class.java
                    )?.let { data ->
                        listener?.onSocketEventCurrentHostTwo(data)
                    }
                }
                15 -> {
                    LogHelper.debug(TAG, "onVibeLive: ${args?.getOrNull(0)}")
                    args?.getOrNull(0)?.let { data ->
                        val jsonObject = JSONObject(data.toString())

                        // An absent "isLive" key reads as false.
                        val result = jsonObject.optBoolean("isLive")

                        listener?.onSocketEventLive(result)
                    }
                }
                16 -> {
                    LogHelper.debug(TAG, "onGiftReceive: ${args?.getOrNull(0)}")
                    GsonHelper.convertJsonStringToJavaObject<GiftModel>(
                        args?.getOrNull(0)?.toString().toString(),
                        GiftModel::class.java
                    )?.let { data ->
                        listener?.onSocketGiftReceive(data)
                    }
                }
                // Generic message, ping and pong events are only logged.
                17 -> {
                    LogHelper.debug(TAG, "onMessage: ${args?.getOrNull(0)}")
                }
                18 -> {
                    LogHelper.debug(TAG, "onPing: ${args?.getOrNull(0)}")
                }
                19 -> {
                    LogHelper.debug(TAG, "onPong: ${args?.getOrNull(0)}")
                }
                // Reconnect events are only logged; the listener is not told.
                20 -> {
                    LogHelper.debug(TAG, "onReconnect: ${args?.getOrNull(0)}")
                }
                21 -> {
                    LogHelper.debug(TAG, "onReconnectAttempt: ${args?.getOrNull(0)}")
                }
                22 -> {
                    LogHelper.debug(TAG, "onReconnectError: ${args?.getOrNull(0)}")
                }
                23 -> {
                    LogHelper.debug(TAG, "onReconnectFailed: ${args?.getOrNull(0)}")
                }
                24 -> {
                    LogHelper.debug(TAG, "onReconnecting: ${args?.getOrNull(0)}")
                }
                25 -> {
                    LogHelper.debug(TAG, "onResubscribe: ${args?.getOrNull(0)}")

                    // The listener is told the connection is down before the replay;
                    // onSocketConnectionChanged(true) comes again only when a subscribed event
                    // confirms a room.
                    listener?.onSocketConnectionChanged(false)

                    checkAndSubscribeRoom()
                }
                26 -> {
                    LogHelper.debug(TAG, "onRoomGiftReceive: ${args?.getOrNull(0)}")
                    GsonHelper.convertJsonStringToJavaObject<GiftModel>(
                        args?.getOrNull(0)?.toString().toString(),
                        GiftModel::class.java
                    )?.let { data ->
                        listener?.onSocketRoomGiftReceive(data)
                    }
                }
                27 -> {
                    LogHelper.debug(TAG, "onRoomLastMessage: ${args?.getOrNull(0)}")
                    listener?.onSocketRoomLastMessage()
                }
                28 -> {
                    LogHelper.debug(TAG, "onRoomOnMessage: ${args?.getOrNull(0)}")
                    GsonHelper.convertJsonStringToJavaObject<CommentModel>(
                        args?.getOrNull(0)?.toString().toString(),
                        CommentModel::class.java
                    )?.let { data ->
                        listener?.onSocketRoomOnMessage(data)
                    }
                }
                29 -> {
                    LogHelper.debug(TAG, "onVibeStageInvitation: ${args?.getOrNull(0)}")
                    // The raw first argument is handed on without parsing.
                    args?.getOrNull(0)?.let { data ->
                        listener?.onSocketStageInvitation(data)
                    }
                }
                30 -> {
                    LogHelper.debug(TAG, "onVibeStageJoined: ${args?.getOrNull(0)}")
                    (args?.getOrNull(0)?.let { data ->
                        GsonHelper.convertJsonStringToJavaObject<UserInfoModel>(
                            data.toString(),
                            UserInfoModel::class.java
                        )
                    })?.let { data ->
                        listener?.onSocketStageJoined(data)
                    }
                }
                31 -> {
                    LogHelper.debug(TAG, "onVibeStageLeft: ${args?.getOrNull(0)}")
                    // No payload reaches the listener.
                    listener?.onSocketStageLeft()
                }
                32 -> {
                    LogHelper.debug(TAG, "onSubscribed: ${args?.getOrNull(0)}")
                    args?.getOrNull(0)?.let { data ->
                        updateCurrentRoomId(JSONObject(data.toString()).optString("roomId"))
                        // optString returns the empty string when "roomId" is absent, so
                        // currentRoomId is non-null here; e.g. a payload with "roomId":"r1" stores
                        // "r1", reports it, then reports the connection as up.
                        listener?.onSocketRoomSubscribed(currentRoomId!!)
                        listener?.onSocketConnectionChanged(true)
                    }

                    // Restore the state requested before the subscription completed
                    when (currentSubscribedType) {
                        "event" -> {
                            // joinDanceFloor sets the flag again and emits only if the socket is
                            // still connected.
                            if (shouldJoinDanceFloor) {
                                joinDanceFloor()
                            }
                        }
                    }

                    // Runs for every subscription type and on every subscribed event while the
                    // flag stays set.
                    if (shouldSendAgoraClientRole) {
                        sendAgoraClientRoleUpdate(isCurrentRoleBroadcaster)
                    }
                }
                33 -> {
                    LogHelper.debug(TAG, "onSysEnded: ${args?.getOrNull(0)}")
                    // An absent "sysId" key gives the empty string, which is still passed to the
                    // listener.
                    args?.getOrNull(0)?.let { data ->
                        val result = JSONObject(data.toString()).optString("sysId")
                        listener?.onSocketSysEnded(result)
                    }
                }
                34 -> {
                    // The invitation, accepted, rejected and response branches all parse into the
                    // same model and differ only in the listener method called.
                    LogHelper.debug(TAG, "onShootYourShotInvitation: ${args?.getOrNull(0)}")
                    (args?.getOrNull(0)?.let { data ->
                        GsonHelper.convertJsonStringToJavaObject<ShootYourShotModel>(
                            data.toString(),
                            ShootYourShotModel::class.java
                        )
                    })?.let { data ->
                        listener?.onSocketSysInvitation(data)
                    }
                }
                35 -> {
                    LogHelper.debug(
                        TAG,
                        "onShootYourShotInvitationAccepted: ${
                            args?.getOrNull(
                                0
                            )
                        }"
                    )
                    (args?.getOrNull(0)?.let { data ->
                        GsonHelper.convertJsonStringToJavaObject<ShootYourShotModel>(
                            data.toString(),
                            ShootYourShotModel::class.java
                        )
                    })?.let { data ->
                        listener?.onSocketSysInvitationAccepted(data)
                    }
                }
                36 -> {
                    LogHelper.debug(
                        TAG,
                        "onShootYourShotInvitationRejected: ${
                            args?.getOrNull(
                                0
                            )
                        }"
                    )
                    (args?.getOrNull(0)?.let { data ->
                        GsonHelper.convertJsonStringToJavaObject<ShootYourShotModel>(
                            data.toString(),
                            ShootYourShotModel::class.java
                        )
                    })?.let { data ->
                        listener?.onSocketSysInvitationRejected(data)
                    }
                }
                37 -> {
                    LogHelper.debug(TAG, "onSysResponse: ${args?.getOrNull(0)}")
                    (args?.getOrNull(0)?.let { data ->
                        GsonHelper.convertJsonStringToJavaObject<ShootYourShotModel>(
                            data.toString(),
                            ShootYourShotModel::class.java
                        )
                    })?.let { data ->
                        listener?.onSocketSysResponse(data)
                    }
                }
                38 -> {
                    LogHelper.debug(TAG, "onUnsubscribed: ${args?.getOrNull(0)}")
                    args?.getOrNull(0)?.let { data ->
                        val jsonObject = JSONObject(data.toString()).optString("roomId")
                        // Only an unsubscribe for the room last confirmed here triggers callbacks;
                        // while currentRoomId is null after a subscribeFor* call, no roomId text
                        // can match.
                        if (jsonObject == currentRoomId) {
                            listener?.onSocketRoomUnsubscribed()
                            listener?.onSocketConnectionChanged(false)
                        }
                    }
                }
                39 -> {
                    LogHelper.debug(TAG, "onVipRoomDeleted: ${args?.getOrNull(0)}")
                    // An absent "vipRoomId" key gives the empty string, which is still passed on.
                    args?.getOrNull(0)?.let { data ->
                        val jsonObject = JSONObject(data.toString()).optString("vipRoomId")

                        listener?.onSocketVipRoomDeleted(jsonObject)
                    }
                }
                40 -> {
                    LogHelper.debug(TAG, "onVipRoomInvitationAccepted: ${args?.getOrNull(0)}")
                    args?.getOrNull(0)?.let { data ->
                        val jsonObject = JSONObject(data.toString())

                        // An absent "uid" key gives 0.
                        val result = jsonObject.optInt("uid")

                        listener?.onSocketVipRoomInvitationAccepted(result)
                    }
                }
                41 -> {
                    LogHelper.debug(TAG, "onVipRoomInvitationRejected: ${args?.getOrNull(0)}")
                    args?.getOrNull(0)?.let { data ->
                        val jsonObject = JSONObject(data.toString())

                        // As in the accepted branch, an absent "uid" key gives 0.
                        val result = jsonObject.optInt("uid")

                        listener?.onSocketVipRoomInvitationRejected(result)
                    }
                }
                42 -> {
                    LogHelper.debug(TAG, "onVipRoomUpdated: ${args?.getOrNull(0)}")
                    // A missing first argument follows the same path as in the chat branch.
                    GsonHelper.convertJsonStringToJavaObject<VipRoomModel>(
                        args?.getOrNull(0)?.toString().toString(),
                        VipRoomModel::class.java
                    )?.let { data ->
                        listener?.onSocketVipRoomUpdated(data)
                    }
                }
            }
        }
    }
}
