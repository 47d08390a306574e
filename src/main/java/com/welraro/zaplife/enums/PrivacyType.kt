/*
 * Lists the two privacy levels, each with an integer id and a string; valueOf(id) maps a stored id
 * back to a constant or returns null.
 */
package com.welraro.zaplife.enums

enum class PrivacyType(@get:JvmName("idValue") val id: Int, val value: String) : IdentifierType<Int> {
    PUBLIC(1, "PUBLIC"), PRIVATE(2, "PRIVATE");

    override fun toString(): String {
        return value
    }

    override fun getId(): Int = id

    companion object {
        fun valueOf(id: Int): PrivacyType? {
            return EnumHelper.INSTANCE.valueOf(id, values())
        }
    }

}
