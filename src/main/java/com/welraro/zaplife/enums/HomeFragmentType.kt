/*
 * Fragment kinds identified by unique codes 1 to 9, which valueOf(id) resolves back to a constant
 * or to null.
 */
package com.welraro.zaplife.enums

enum class HomeFragmentType(private val code: Int, private val label: String) : IdentifierType<Int> {
    POST_FRAGMENT(1, "POST_FRAGMENT"),
    EXPLORE_FRAGMENT(2, "explore"),
    NOTIFICATION_FRAGMENT(3, "NOTIFICATION_FRAGMENT"),
    OWN_PROFILE_FRAGMENT(4, "OWN_PROFILE_FRAGMENT"),
    OTHER_PROFILE_FRAGMENT(5, "OTHER_PROFILE_FRAGMENT"),
    USER_FOLLOW_FRAGMENT(6, "USER_FOLLOW_FRAGMENT"),
    EVENT_DETAIL_FRAGMENT(7, "BROADCAST_DETAIL_FRAGMENT"),
    EVENT_MEMBER_FRAGMENT(8, "EVENT_MEMBER_FRAGMENT"),
    GIFT_HISTORY_FRAGMENT(9, "GIFT_HISTORY_FRAGMENT");

    override fun getId(): Int = code

    /**
     * Labels differ from constant names in two cases: EXPLORE_FRAGMENT prints "explore" and
     * EVENT_DETAIL_FRAGMENT prints "BROADCAST_DETAIL_FRAGMENT".
     */
    override fun toString(): String = label

    companion object {
        fun valueOf(id: Int) : HomeFragmentType? = EnumHelper.INSTANCE.valueOf(id, values())
    }
}
