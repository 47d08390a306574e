/*
 * Distinguishes two follow lists, FOLLOWERS (1) and FOLLOWINGS (2). toString returns the string,
 * and valueOf(id) maps an id back or yields null.
 */
package com.welraro.zaplife.enums

enum class UserFollowType(@get:JvmName("idValue") val id: Int, val value: String) : IdentifierType<Int> {
    FOLLOWERS(1, "FOLLOWERS"), FOLLOWINGS(2, "FOLLOWINGS");

    override fun toString(): String {
        return value
    }

    override fun getId(): Int = id

    companion object {
        fun valueOf(id: Int): UserFollowType? {
            return EnumHelper.INSTANCE.valueOf(id, values())
        }
    }

}
