/*
 * Identifies six web view pages by ids 1 to 6, each with a string equal to its name.
 */
package com.welraro.zaplife.enums

enum class WebviewType(@get:JvmName("idValue") val id: Int, val value: String) : IdentifierType<Int> {
    PRIVACY_POLICY(1, "PRIVACY_POLICY"), HELP(2, "HELP"), ABOUT(
        3,
        "ABOUT"
    ),
    TERMS_AND_CONDITIONS(4, "TERMS_AND_CONDITIONS"), CASH_OUT_GUIDE(
        5,
        "CASH_OUT_GUIDE"
    ),
    /**
     * The trailing comma before the semicolon is allowed, so a new page can be appended here with
     * the next id, 7.
     */
    STRIPE_CONNECT(6, "STRIPE_CONNECT"), ;

    override fun toString(): String {
        return value
    }

    override fun getId(): Int = id

    companion object {
        fun valueOf(id: Int): WebviewType? {
            return EnumHelper.INSTANCE.valueOf(id, values())
        }
    }
}
