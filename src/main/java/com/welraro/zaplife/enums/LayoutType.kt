/*
 * One-host or two-host layout, coded 1 and 2, where valueOf(id) maps a code back to its constant
 * and returns null for any other code.
 */
package com.welraro.zaplife.enums

/**
 * One host / two hosts layout
 */
enum class LayoutType(private val code: Int, private val label: String) : IdentifierType<Int> {
    L_HOST_1(1, "L_HOST_1"),
    L_HOST_2(2, "L_HOST_2");

    override fun toString(): String = label

    override fun getId(): Int = code

    companion object {
        fun valueOf(id: Int) : LayoutType? = EnumHelper.INSTANCE.valueOf(id, values())
    }
}
