/*
 * Invitation state, pending, accepted or rejected, coded 1 to 3, where valueOf(id) maps a code
 * back or returns null.
 */
package com.welraro.zaplife.enums

enum class InvitationStatusType(private val code: Int, private val label: String) : IdentifierType<Int> {
    PENDING(1, "PENDING"),
    ACCEPTED(2, "ACCEPTED"),
    REJECTED(3, "REJECTED");

    override fun toString(): String = label

    override fun getId(): Int = code

    companion object {
        fun valueOf(id: Int) : InvitationStatusType? = EnumHelper.INSTANCE.valueOf(id, values())
    }
}
