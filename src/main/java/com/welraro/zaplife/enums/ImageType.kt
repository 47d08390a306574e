/*
 * Category an image belongs to, coded 0 to 8 with ANY as 0, where valueOf(id) scans these codes
 * and returns null for anything else, such as 9.
 */
package com.welraro.zaplife.enums

/**
 * Image type
 */
enum class ImageType(private val code: Int, private val label: String) : IdentifierType<Int> {
    ANY(0, "ANY"),
    NOTIFICATION(1, "NOTIFICATION"),
    USER(2, "USER"),
    EVENT(3, "EVENT"),
    VIP_ROOM(4, "VIP_ROOM"),
    HOST(5, "HOST"),
    AUDIENCE(6, "AUDIENCE"),
    GIFT(7, "GIFT"),
    GIFT_ANIMATION(8, "GIFT_ANIMATION");

    override fun getId(): Int = code

    override fun toString(): String = label

    companion object {
        fun valueOf(id: Int) : ImageType? = EnumHelper.INSTANCE.valueOf(id, values())
    }
}
