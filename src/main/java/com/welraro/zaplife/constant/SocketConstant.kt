package com.welraro.zaplife.constant

/**
 * Only nested objects live here, so constants are read as SocketConstant.KEY.TYPE and nothing
 * needs to implement this interface.
 */
interface SocketConstant {

    /**
     * Field names in socket payloads. The strings are the wire contract with the backend, so
     * editing a value changes what the server sees even if every caller still compiles.
     */
    object KEY {
        const val TYPE = "type"
        const val MODULE_ID = "moduleId"
        const val TOKEN = "token"
        const val MESSAGE = "message"
        const val FLAG = "flag"
        const val USER_ID = "userId"
        const val IS_LIVE = "isLive"
        const val GIFT_ID = "giftId"
        const val ROOM_ID = "roomId"
        const val BROADCASTER = "broadcaster"
        const val UID = "uid"
        const val SENDER = "sender"
        const val RECEIVER = "receiver"
        const val SYS_ID = "sysId"
        const val TOKENS = "tokens"
        const val VIP_ROOM_ID = "vipRoomId"
    }

    /**
     * Fixed payload values. As with KEY, only the constant name may be renamed freely; the string
     * must match the server.
     */
    object VALUE {
        const val TYPE_EVENT = "event"
        const val TYPE_VIP_ROOM = "vipRoom"
        const val TYPE_SYS = "sys"
        const val TYPE_AUTH = "auth"
    }

    object URL {
        /**
         * Base address for the socket connection; event names below are resolved against this
         * server.
         */
        const val BASE_SOCKET_URL = "https://socket.app.example"
    }

    object DEFAULT {
        /**
         * Declared as a Long so it can be passed straight to delay or timer calls that take a
         * Long.
         */
        const val RETRY_DURATION = 5000L
    }

    /**
     * Event names emitted and listened for. ROOM_LAST_MESSAGE and STAGE_INVITATION use the same
     * string in EMITTER and LISTENER, so one name covers both the request and the reply or
     * broadcast. Changing one side alone splits them.
     */
    object EVENT {
        object EMITTER {
            // Used to leave the live stage
            const val STAGE_LEAVE = "stageLeave"

            // Used to close live event
            const val SYS_END = "sysEnd"

            // Used to acknowledge a sys invitation
            const val SYS_INVITATION_ACK = "sysInvitationAck"

            // Used to send single chat message
            const val CHAT_SEND_MESSAGE = "chatSendMessage"

            // Used to join one more host to live stage
            const val STAGE_JOIN = "stageJoin"

            // Used to send message to all users with in joined event
            const val ROOM_SEND_MESSAGE = "roomSendMessage"

            // Used to fetch new message if user disconnect and reconnect
            const val ROOM_LAST_MESSAGE = "roomLastMessage"

            // Used to invite audience to the stage for showing audience into stage
            const val STAGE_INVITATION = "stageInvitation"

            // Used to accept invite request by audience to join stage
            const val STAGE_INVITATION_ACK = "stageInvitationAck"

            // Used to update agora roles
            const val AGORA_CLIENT_ROLE_UPDATE = "agoraClientRoleUpdate"

            // Used to join dance floor either audience or host
            const val JOIN_DANCE_FLOOR = "joinDanceFloor"

            // Used to leave dance floor either audience or host
            const val LEAVE_DANCE_FLOOR = "leaveDanceFloor"

            // Subscribe to room
            const val SUBSCRIBE = "subscribe"

            // Unsubscribe to room
            const val UNSUBSCRIBE = "unsubscribe"
        }

        /**
         * Incoming event names. EVENT_CURRENT_HOST_ONE and EVENT_CURRENT_HOST_TWO spell the number
         * in the constant name, but the wire strings end in the digits 1 and 2. Search by string
         * when matching server logs.
         */
        object LISTENER {
            // Returns error message which is occurred from backend
            const val APP_ERROR = "appError"

            // Returns global message
            const val APP_MESSAGE = "appMessage"

            // Returns updated tokens
            const val TOKENS_UPDATED = "tokensUpdated"

            // Returns subscribed event
            const val SUBSCRIBED = "subscribed"

            // Returns unsubscribed event
            const val UNSUBSCRIBED = "unsubscribed"

            // Returns resubscribed event
            const val RESUBSCRIBE = "resubscribe"

            ///////////////////////////////////////////////////
            // For viewers or exhibitor
            ///////////////////////////////////////////////////

            // Returns event is live or close
            const val EVENT_LIVE = "eventLive"

            // Returns Current live event host one
            const val EVENT_CURRENT_HOST_ONE = "eventCurrentHost1"

            // Returns Current live event host two
            const val EVENT_CURRENT_HOST_TWO = "eventCurrentHost2"

            // Returns actual sys response
            const val SYS_RESPONSE = "sysResponse"

            // Returns gift received by event
            const val GIFT_RECEIVE = "giftReceive"

            // Returns gift received by room
            const val ROOM_GIFT_RECEIVE = "roomGiftReceive"

            // Returns single chat message
            const val CHAT_ON_MESSAGE = "chatOnMessage"

            // Returns message for particular room for all one who are in room
            const val ROOM_ON_MESSAGE = "roomOnMessage"

            // Returns last message for particular room
            const val ROOM_LAST_MESSAGE = "roomLastMessage"

            // Returns user who are stage joined for particular room for all one who are in room
            const val STAGE_JOINED = "stageJoined"

            // Returns user who are stage leaved from room for all one who are in room
            const val STAGE_LEFT = "stageLeft"

            // Returns invitation by host to particular audience to join stage or live
            const val STAGE_INVITATION = "stageInvitation"

            // Returns tokens for agora broadcasting
            const val AGORA_BROADCASTING_CLIENTS = "agoraBroadcastingClients"

            // Returns agora role update for audience
            const val AGORA_CLIENT_ROLE_UPDATE_ACK = "agoraClientRoleUpdateAck"

            // Returns dance floor for audience
            const val DANCE_FLOOR = "danceFloor"

            ///////////////////////////////////////////////////
            // For one to one system based event
            ///////////////////////////////////////////////////

            // Returns System invitation for host
            const val SYS_INVITATION = "sysInvitation"

            // Returns accepted invitation for audience
            const val SYS_INVITATION_ACCEPTED = "sysInvitationAccepted"

            // Returns rejected invitation for audience
            const val SYS_INVITATION_REJECTED = "sysInvitationRejected"

            // Returns End response to end event
            const val SYS_ENDED = "sysEnded"

            ///////////////////////////////////////////////////
            // For VIP Room
            ///////////////////////////////////////////////////

            // Returns room updated
            const val VIP_ROOM_UPDATED = "vipRoomUpdated"

            // Returns room deleted
            const val VIP_ROOM_DELETED = "vipRoomDeleted"

            // Returns room invitation accepted
            const val VIP_ROOM_INVITATION_ACCEPTED = "vipRoomInvitationAccepted"

            // Returns room invitation rejected
            const val VIP_ROOM_INVITATION_REJECTED = "vipRoomInvitationRejected"
        }
    }
}
