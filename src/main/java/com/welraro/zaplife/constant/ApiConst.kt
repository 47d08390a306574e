/*
 * Gathers the app's HTTP constants: server paths and path builders, header and parameter names,
 * fixed request values, media types, status filters, request tags, response codes and defaults.
 * The interface declares nothing itself and only serves as a namespace for nested objects, so
 * callers reach values as ApiConst.API.LOGIN and the like. Paths in API are relative and start
 * with a slash, while URL.BASE_API_URL ends without one, so joining them by plain concatenation
 * leaves a single slash between host and path. The constants hold no state and need no call order,
 * except that MEDIA_TYPE parses its strings when it is first accessed.
 */
package com.welraro.zaplife.constant

import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull

interface ApiConst {

    /**
     * Holds the page links the app shows, fixed server paths, and functions that build paths with
     * ids in them; the paths are meant to be appended to URL.BASE_API_URL.
     */
    object API {
        //NOTE : change values of empty links used on app
        const val TERMS_AND_CONDITIONS = "https://www.appsite.example/Terms.html"
        const val PRIVACY_POLICY = "https://www.appsite.example/Privacy.html"
        const val HELP = "https://www.appsite.example/Help.html"
        const val ABOUT = "https://www.appsite.example/About.html"
        const val PAYPAL_CONNECTION = ""
        const val CASH_OUT_GUIDE = "https://www.appsite.example/cashout-guide.html"

        //end points
        const val FETCH_APP_CONTENT = "/sys/config"
        const val LOGIN = "/auth/login"
        const val REGISTER = "/auth/register"
        const val UPLOAD_IMAGE = "/storage"
        /**
         * Same path as FETCH_USER_PROFILE, so reading and updating the profile can only differ in
         * the HTTP method the caller uses.
         */
        const val UPDATE_USER_PROFILE = "/users/profile"
        const val CHANGE_PASWRD = "/users/security/password"
        const val RESET_PASWRD = "/auth/password/update"
        const val FORGOT_PASWRD = "/auth/password/send/otp"
        const val LOGOUT = "/auth/logout"
        const val VERIFY_OTP = "/auth/password/verify/otp"
        const val CREATE_EVENT_INITIAL = "/events/initial"
        const val FETCH_EVENTS = "/events"
        const val FETCH_USER_PROFILE = "/users/profile"
        const val FETCH_USERS_SEARCH = "/users/search"
        const val FETCH_USERS_FOLLOW_LIST = "/users/connections"
        const val FETCH_CONVERSATIONS = "/users/conversations"
        const val FETCH_NOTIFICATIONS = "/users/notifications"
        const val FETCH_UPDATED_TOKENS = "/users/tokens"
        const val FETCH_PACKAGES = "/packages"
        const val BUY_TOKENS = "/users/buy/package"
        const val CASH_OUT_TOKEN = "/users/redeem/tokens"
        const val SEND_SHOOT_YOUR_SHOT_REQUEST = "/shoot-your-shot/invite"
        const val FETCH_SHOOT_YOUR_SHOTS = "/shoot-your-shot"
        /**
         * Shares its path with FETCH_USER_SETTINGS below, so only the request method tells the two
         * apart.
         */
        const val UPDATE_USER_SETTINGS = "/users/settings"
        const val READ_ALL_NOTIFICATIONS = "/users/notifications/mark/read"
        const val FETCH_USER_SETTINGS = "/users/settings"
        const val FETCH_USER_REQUESTS = "/users/invitations"
        /**
         * SUBMIT_SHOOT_YOUR_SHOT_RESPONSE below uses this same path, so changing one string
         * without the other splits two calls that now reach one route.
         */
        const val FETCH_CONNECTIONS = "/users/shoot-your-shot/connections"
        const val FETCH_GIFTS = "/gifts"
        const val FETCH_GIFT_HISTORY = "/gifts/history"
        const val SEND_GIFT = "/gifts/send"
        const val STRIPE = "/users/stripe/connect"
        const val ACCEPT_REJECT_USER_REQUEST = "/users/invitation/status"
        const val SUBMIT_SHOOT_YOUR_SHOT_RESPONSE = "/users/shoot-your-shot/connections"

        //parameterized end points
        fun fetchUserProfile(userIdOrUID: String): String = "$FETCH_USER_PROFILE/$userIdOrUID"
        /**
         * Like fetchUserProfile above, each builder puts its arguments into the path as they are,
         * with no escaping, so userId "abc" gives "/users/follow/abc" and a value holding a slash
         * would add extra path segments.
         */
        fun fetchFollowUnfollowUser(userId: String): String = "/users/follow/$userId"
        fun initiateConversation(userId: String): String = "/users/conversations/init/$userId"
        fun fetchEventDetail(eventId: String): String = "/events/$eventId"
        fun updateEventInitial(eventId: String): String = "/events/$eventId/initial"
        /**
         * The status text becomes the middle segment, so status "abc" yields
         * "/shoot-your-shot/abc/invitation".
         */
        fun acceptRejectShootYourShotRequest(status: String): String = "/shoot-your-shot/$status/invitation"
        fun giveEventStageRating(eventId: String): String = "/events/$eventId/stage/rating"
        fun fetchConversationMessages(conversationId: String): String = "/users/conversations/$conversationId"
        fun fetchEventLiveUsers(eventId: String): String = "/events/$eventId/subscribers"
        fun fetchEventJoinedUsers(eventId: String): String = "/events/$eventId/attendees/following"
        fun joinEvent(eventId: String): String = "/events/$eventId/join"
        fun fetchEventGroupMessages(eventId: String): String = "/events/$eventId/messages"
        fun switchHost(eventId: String): String = "/events/$eventId/switch/hosts"
        fun rotateDanceFloorManually(eventId: String): String = "/events/$eventId/audience/next"
        fun cancelEvent(eventId: String): String = "/events/$eventId/cancel"
        /**
         * fetchVipRooms and createVipRoom return the same string, as do updateVipRoom and
         * deleteVipRoom, so the HTTP method is what separates them.
         */
        fun fetchVipRooms(eventId: String): String = "/events/$eventId/vip/room"
        fun createVipRoom(eventId: String): String = "/events/$eventId/vip/room"
        fun updateVipRoom(eventId: String, vipRoomId: String): String = "/events/$eventId/vip/room/$vipRoomId"
        fun deleteVipRoom(eventId: String, vipRoomId: String): String = "/events/$eventId/vip/room/$vipRoomId"

        /**
         * The host number is fixed in the path, so eventId "e1" gives "/events/e1/hosts/1" here
         * and "/events/e1/hosts/2" from the next builder.
         */
        fun createOrUpdateEventHostOnes(eventId: String): String = "/events/$eventId/hosts/1"
        fun createOrUpdateEventHostTwos(eventId: String): String = "/events/$eventId/hosts/2"
        fun createOrUpdateEventOrganizers(eventId: String): String = "/events/$eventId/organizers"

        /**
         * Question paths are keyed by the VIP room id alone and carry no event id, unlike the room
         * paths above; fetch and create share one string.
         */
        fun fetchVipRoomQuestions(vipRoomId: String): String = "/events/vip/room/$vipRoomId/que"
        fun deleteVipRoomQuestion(vipRoomId: String, questionId: String): String = "/events/vip/room/$vipRoomId/que/$questionId"
        fun createVipRoomQuestion(vipRoomId: String): String = "/events/vip/room/$vipRoomId/que"

    }

    /**
     * Wire names sent with requests: the first five are header names, the rest are parameter
     * names, so changing a value changes what the server receives.
     */
    object KEY {
        //start-- Key names start here
        const val AUTHTOKEN = "x-token"
        const val OS = "x-os"
        const val VER = "x-ver"
        const val CONTENT_TYPE = "Content-Type"
        const val ACCEPT = "Accept"
        const val KEY = "key"
        const val PAGE = "page"
        /**
         * The constant is SIZE but the name sent is "limit".
         */
        const val SIZE = "limit"
        const val FILTER = "filter"
        const val LOCATION = "location"
        const val USER = "user"
        const val INVITATION_STATUS = "invitationStatus"
        const val QUERY = "q"
        const val EXCLUDE_IDS = "excludeIds"
        const val HOME = "home"
        const val CATEGORY = "category"
        const val JOINED = "joined"
        const val VIP_ROOM_ID = "vipRoomId"
        const val VALIDATE = "validate"
        const val FILE = "file"
        const val FOLLOWERS = "followers"
        /**
         * These two are field values rather than names, used to mark which kind of image an upload
         * is.
         */
        const val UPLOAD_IMAGE_TYPE_USER = "user-image"
        const val UPLOAD_IMAGE_TYPE_EVENT = "event-image"
        const val RADIUS = "radius"
        //end-- Key names end here
    }

    object VALUE {
        /**
         * Literal four-letter text "null", not a Kotlin null, for places where a null must be sent
         * or compared as a string.
         */
        const val NULL_STRING = "null"
        const val METHOD_PUT = "put"
        /**
         * Booleans, unlike the "true" and "false" strings further down.
         */
        const val RESPONSE_MATCH = true
        const val RESPONSE_NO_MATCH = false
        const val SETTINGS_TYPE_PUSH = "PUSH"
        const val ORDER_ASC = "ASC"
        const val ORDER_DESC = "DESC"

        /**
         * Kept as a String, so it goes out as text rather than a JSON boolean.
         */
        const val JOINED_TRUE = "true"

        const val CONTENT_TYPE = "application/json"
        const val ACCEPT = "application/json"
        const val DEVICE_TYPE = "android"
        /**
         * A plain Int with no unit attached; the unit depends on how the caller uses it.
         */
        const val RADIUS_NEARBY = 100
        const val VALIDATE_TRUE = "true"
        const val VALIDATE_FALSE = "false"

        //event status
        const val EVENT_STATUS_DRAFT = "draft"
        /**
         * Event statuses are lowercase, while the invitation statuses in FILTER are uppercase, so
         * each set must be matched exactly as written.
         */
        const val EVENT_STATUS_PUBLISHED = "published"
        const val EVENT_STATUS_PENDING = "pending"
        const val EVENT_STATUS_CANCELED = "canceled"

        //event privacy
        const val PUBLIC = 0
        /**
         * Privacy is sent as an Int, 0 for public and 1 for private.
         */
        const val PRIVATE = 1

        //user block status
        const val BLOCKED_STATUS_BLOCK = 1
        /**
         * Blocking is sent as 1 and unblocking as 0.
         */
        const val BLOCKED_STATUS_UNBLOCK = 0
    }

    object GOOGLE_API_URL {
        /**
         * An absolute address on Google's Places service, used on its own and not joined to
         * URL.BASE_API_URL.
         */
        const val NEARBY_PLACES = "https://maps.googleapis.com/maps/api/place/nearbysearch/json"

    }

    object MEDIA_TYPE {
        /**
         * toMediaTypeOrNull returns null instead of throwing on a malformed string, which is why
         * only this value is nullable.
         */
        val JSON: MediaType? = "application/json; charset=utf-8".toMediaTypeOrNull()
        /**
         * toMediaType throws IllegalArgumentException on malformed text, and it runs when
         * MEDIA_TYPE is first initialized; the wildcard subtype accepts any image type.
         */
        val IMAGE: MediaType = "image/*".toMediaType()
        val IMAGE_JPEG: MediaType = "image/jpeg".toMediaType()
    }

    object FILTER {
        /**
         * Uppercase values, matched exactly as written.
         */
        const val INVITATION_STATUS_PENDING = "PENDING"
        const val INVITATION_STATUS_ACCEPTED = "ACCEPTED"
        const val INVITATION_STATUS_REJECTED = "REJECTED"
    }

    object REQUEST_CODE {
        /**
         * Tags that name which call a result belongs to; every value here is distinct, which
         * matters wherever results are told apart by comparing these strings.
         */
        const val LOGIN = "LOGIN"
        const val REGISTER = "REGISTER"
        const val FORGOT_PASWRD = "FORGOT_PASWRD"
        const val VERIFY_OTP = "VERIFY_OTP"
        const val RESET_PASWRD = "RESET_PASWRD"
        const val CHANGE_PASWRD = "CHANGE_PASWRD"
        const val LOGOUT = "LOGOUT"
        /**
         * The only tag whose value differs from its constant name.
         */
        const val FETCH_APP_CONTENT = "APP_CONTENT"
        const val PAYPAL_CONNECTION="PAYPAL_CONNECTION"
        const val STRIPE="STRIPE"

        const val UPLOAD_IMAGE = "UPLOAD_IMAGE"
        const val UPDATE_USER_PROFILE = "UPDATE_USER_PROFILE"
        /**
         * A single tag covers both CREATE_EVENT_INITIAL and the updateEventInitial path.
         */
        const val CREATE_OR_UPDATE_EVENT_INITIAL = "CREATE_OR_UPDATE_EVENT_INITIAL"
        const val EVENT_DETAIL="EVENT_DETAIL"
        const val FETCH_EVENTS = "FETCH_EVENTS"
        const val FETCH_USER_PROFILE = "FETCH_USER_PROFILE"
        const val ACCEPT_REJECT_USER_REQUEST = "ACCEPT_REJECT_USER_REQUEST"
        const val FETCH_USERS_SEARCH = "FETCH_USERS_SEARCH"
        const val FETCH_CONVERSATIONS = "FETCH_CONVERSATIONS"
        const val INITIATE_CONVERSATION = "INITIATE_CONVERSATION"
        const val FETCH_USERS_FOLLOW_LIST = "FETCH_USERS_FOLLOW_LIST"
        const val FETCH_FOLLOW_UNFOLLOW_USER = "FETCH_FOLLOW_UNFOLLOW_USER"
        const val FETCH_NOTIFICATIONS = "FETCH_NOTIFICATIONS"
        const val FETCH_UPDATED_TOKENS = "FETCH_UPDATED_TOKENS"
        const val FETCH_PACKAGES = "FETCH_PACKAGES"
        const val BUY_TOKENS = "BUY_TOKENS"
        const val CASH_OUT_TOKEN = "CASH_OUT_TOKEN"
        const val SEND_SHOOT_YOUR_SHOT_REQUEST = "SEND_SHOOT_YOUR_SHOT_REQUEST"
        const val FETCH_SHOOT_YOUR_SHOTS = "FETCH_SHOOT_YOUR_SHOTS"
        const val ACCEPT_REJECT_SHOOT_YOUR_SHOT_REQUEST = "ACCEPT_REJECT_SHOOT_YOUR_SHOT_REQUEST"
        const val GIVE_EVENT_STAGE_RATING = "GIVE_EVENT_STAGE_RATING"
        const val FETCH_CONVERSATION_MESSAGES = "FETCH_CONVERSATION_MESSAGES"
        const val FETCH_EVENT_LIVE_USERS = "FETCH_EVENT_LIVE_USERS"

        const val UPDATE_USER_SETTINGS = "UPDATE_USER_SETTINGS"
        const val READ_ALL_NOTIFICATIONS = "READ_ALL_NOTIFICATIONS"
        const val FETCH_USER_SETTINGS = "FETCH_USER_SETTINGS"
        const val FETCH_USER_REQUESTS = "FETCH_USER_REQUESTS"

        const val SUBMIT_SHOOT_YOUR_SHOT_RESPONSE = "SUBMIT_SHOOT_YOUR_SHOT_RESPONSE"
        const val FETCH_CONNECTIONS = "FETCH_CONNECTIONS"
        const val FETCH_GIFTS = "FETCH_GIFTS"
        const val SEND_GIFT = "SEND_GIFT"
        const val FETCH_GIFT_HISTORY = "FETCH_GIFT_HISTORY"
        const val JOIN_EVENT = "JOIN_EVENT"
        const val FETCH_EVENT_JOINED_USERS = "FETCH_EVENT_JOINED_USERS"
        const val SWITCH_HOST = "SWITCH_HOST"
        const val ROTATE_DANCE_FLOOR_MANUALLY = "ROTATE_DANCE_FLOOR_MANUALLY"
        const val FETCH_EVENT_GROUP_MESSAGES = "FETCH_EVENT_GROUP_MESSAGES"

        const val CANCEL_EVENT = "CANCEL_EVENT"

        const val FETCH_VIP_ROOMS = "FETCH_VIP_ROOMS"
        /**
         * One tag covers both the createVipRoom and updateVipRoom paths.
         */
        const val CREATE_OR_UPDATE_VIP_ROOM = "CREATE_OR_UPDATE_VIP_ROOM"
        const val DELETE_VIP_ROOM = "DELETE_VIP_ROOM"

        const val CREATE_OR_UPDATE_EVENT_HOST_ONES = "CREATE_OR_UPDATE_EVENT_HOST_ONES"
        const val CREATE_OR_UPDATE_EVENT_HOST_TWOS = "CREATE_OR_UPDATE_EVENT_HOST_TWOS"
        const val CREATE_OR_UPDATE_EVENT_ORGANIZERS = "CREATE_OR_UPDATE_EVENT_ORGANIZERS"

        const val FETCH_VIP_ROOM_QUESTIONS = "FETCH_VIP_ROOM_QUESTIONS"
        const val DELETE_VIP_ROOM_QUESTION = "DELETE_VIP_ROOM_QUESTION"
        const val CREATE_VIP_ROOM_QUESTION = "CREATE_VIP_ROOM_QUESTION"

    }

    object RESPONSE_CODE {
        /**
         * HTTP 401 Unauthorized.
         */
        const val CODE_401 = 401 //unauthorized code
        /**
         * HTTP 405 Method Not Allowed.
         */
        const val CODE_405 = 405
    }

    object DEFAULT {
        /**
         * Typed Long so it can be passed where a Long duration is expected; the value carries no
         * unit, so the caller supplies it.
         */
        const val TIMEOUT_IN_MINUTE = 2L
        /**
         * The trailing space is part of the prefix, so prefix plus token "abc" gives "Bearer abc".
         */
        const val AUTHTOKEN_BEARER = "Bearer "

    }

    object URL {
        /**
         * No trailing slash, because every API path begins with one; adding one here would double
         * it.
         */
        const val BASE_API_URL = "https://api.appsite.example"
    }
}
