/*
 * Encodes an invitation answer as ACCEPT (1) or REJECT (2). toString returns the string form, and
 * valueOf(id) returns the matching constant or null.
 */
package com.welraro.zaplife.enums

enum class ShootYourShotInvitationStatusType(@get:JvmName("idValue") val id: Int, val value: String) :
    IdentifierType<Int> {
    ACCEPT(1, "ACCEPT"), REJECT(2, "REJECT");

    override fun toString(): String {
        return value
    }

    override fun getId(): Int = id

    companion object {
        fun valueOf(id: Int): ShootYourShotInvitationStatusType? {
            return EnumHelper.INSTANCE.valueOf(id, values())
        }
    }

}
