/*
 * Labels five selectable user groups with ids 1 to 5, each with a string equal to its name.
 */
package com.welraro.zaplife.enums

/**
 * The id getter is renamed to idValue on the JVM so it does not clash with the getId override that
 * IdentifierType requires.
 */
enum class SelectUserType(@get:JvmName("idValue") val id: Int, val value: String) : IdentifierType<Int> {
    SPECIAL_GUESTS(1, "SPECIAL_GUESTS"), ORGANIZERS(2, "ORGANIZERS"), HOST_ONES(3, "HOST_ONES"), HOST_TWOS(
        4,
        "HOST_TWOS"
    ),
    INVITE_USERS(5, "INVITE_USERS"),
    ;

    override fun toString(): String {
        return value
    }

    override fun getId(): Int = id

    companion object {
        fun valueOf(id: Int): SelectUserType? {
            return EnumHelper.INSTANCE.valueOf(id, values())
        }
    }

}
