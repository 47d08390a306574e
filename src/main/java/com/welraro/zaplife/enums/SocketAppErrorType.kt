/*
 * Enumerates nine error codes with ids 1 to 9. Each constant's string equals its own name, so
 * toString and the enum name agree.
 */
package com.welraro.zaplife.enums

enum class SocketAppErrorType(@get:JvmName("idValue") val id: Int, val value: String) : IdentifierType<Int> {
    INVALID_DATA(1, "INVALID_DATA"), TOKEN_MISSING(2, "TOKEN_MISSING"), SESSION_INVALID(
        3,
        "SESSION_INVALID"
    ),
    USER_NOT_SUBSCRIBED_TO_EVENT(4, "USER_NOT_SUBSCRIBED_TO_EVENT"), EVENT_OFFLINE(
        5,
        "EVENT_OFFLINE"
    ),
    EVENT_CURRENT_HOST1_DANCE_FLOOR_RESTRICTED(
        6,
        "EVENT_CURRENT_HOST1_DANCE_FLOOR_RESTRICTED"
    ),
    EVENT_CURRENT_HOST2_DANCE_FLOOR_RESTRICTED(
        7,
        "EVENT_CURRENT_HOST2_DANCE_FLOOR_RESTRICTED"
    ),
    USER_NOT_LIVE(8, "USER_NOT_LIVE"), STAGE_ALREADY_ONLINE(9, "STAGE_ALREADY_ONLINE");

    override fun toString(): String {
        return value
    }

    override fun getId(): Int = id

    companion object {
        /**
         * Taking an Int overloads the built-in valueOf(String). An id such as 8 yields
         * USER_NOT_LIVE, and the nullable return leaves room for an id with no constant, which
         * callers must handle.
         */
        fun valueOf(id: Int): SocketAppErrorType? {
            return EnumHelper.INSTANCE.valueOf(id, values())
        }
    }

}
