/*
 * Manual or automatic dance floor mode with codes 1 and 2, where valueOf(id) returns null for any
 * other code.
 */
package com.welraro.zaplife.enums

enum class DanceFloorType(private val code: Int, private val label: String) : IdentifierType<Int> {
    DF_MANUAL(1, "DF_MANUAL"),
    DF_AUTO(2, "DF_AUTO");

    override fun toString(): String = label

    override fun getId(): Int = code

    companion object {
        fun valueOf(id: Int) : DanceFloorType? = EnumHelper.INSTANCE.valueOf(id, values())
    }
}
