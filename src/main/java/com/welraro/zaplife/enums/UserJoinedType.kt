/*
 * Three joined-user kinds use ids 1 to 3: APP_USER, WEB_USER and WEB_HOST. toString gives the
 * string value, and valueOf(id) finds a constant by id or returns null.
 */
package com.welraro.zaplife.enums

enum class UserJoinedType(@get:JvmName("idValue") val id: Int, val value: String) : IdentifierType<Int> {
    APP_USER(1, "APP_USER"), WEB_USER(2, "WEB_USER"), WEB_HOST(3, "WEB_HOST");

    override fun toString(): String {
        return value
    }

    override fun getId(): Int = id

    companion object {
        fun valueOf(id: Int): UserJoinedType? {
            return EnumHelper.INSTANCE.valueOf(id, values())
        }
    }

}
