/*
 * Tip or gift with codes 1 and 2, where valueOf looks a code up through EnumHelper and returns
 * null when none matches.
 */
package com.welraro.zaplife.enums

/**
 * Gift type
 */
enum class GiftType(private val code: Int, private val label: String) : IdentifierType<Int> {
    TIP(1, "TIP"),
    GIFT(2, "GIFT");

    override fun toString(): String = label
    override fun getId(): Int = code

    companion object {
        fun valueOf(id: Int) : GiftType? = EnumHelper.INSTANCE.valueOf(id, values())
    }
}
