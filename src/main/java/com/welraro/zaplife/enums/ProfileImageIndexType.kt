/*
 * Names five profile image slots with zero-based ids 0 to 4, with MAIN last at 4. toString gives
 * each slot's string, and valueOf(id) looks a slot up by its id.
 */
package com.welraro.zaplife.enums

enum class ProfileImageIndexType(@get:JvmName("idValue") val id: Int, val value: String) : IdentifierType<Int> {
    FIRST(0, "FIRST"), SECOND(1, "SECOND"), THIRD(2, "THIRD"), FOURTH(
        3,
        "FOURTH"
    ),
    MAIN(4, "MAIN"),   ;

    override fun toString(): String {
        return value
    }

    override fun getId(): Int = id

    companion object {
        fun valueOf(id: Int): ProfileImageIndexType? {
            return EnumHelper.INSTANCE.valueOf(id, values())
        }
    }
}
