/*
 * Marks a user as the first or second host with codes 1 and 2, where valueOf(id) gives null for
 * any other code.
 */
package com.welraro.zaplife.enums

enum class EventUserType(private val code: Int, private val label: String) : IdentifierType<Int> {
    HOST_ONE(1, "HOST_ONE"),
    HOST_TWO(2, "HOST_TWO");

    override fun getId(): Int = code

    override fun toString(): String = label

    companion object {
        fun valueOf(id : Int) : EventUserType? = EnumHelper.INSTANCE.valueOf(id, values())
    }
}
