/*
 * Actions a click on a list item can request, such as selecting hosts, guests or organizers,
 * following, opening profiles or details, handling cards and tokens, and accepting or rejecting
 * requests, each with a unique code from 1 to 34.
 */
package com.welraro.zaplife.enums

enum class ItemClickType(private val code: Int, private val label: String) : IdentifierType<Int> {
    DETAIL(1, "DETAIL"),
    SHARE(2, "SHARE"),
    SELECT_USER(3, "SELECT_USER"),
    CLEAR_SPECIAL_GUEST(4, "CLEAR_SPECIAL_GUEST"),
    SELECT_SPECIAL_GUEST(5, "SELECT_SPECIAL_GUEST"),
    SELECT_ORGANIZER(6, "SELECT_ORGANIZER"),
    SELECT_HOST_ONE(7, "SELECT_HOST_ONE"),
    SELECT_HOST_TWO(8, "SELECT_HOST_TWO"),
    SELECT_HEADER(9, "SELECT_HEADER"),
    REMOVE_HASHTAG(10, "REMOVE_HASHTAG"),
    REMOVE_CARD(11, "REMOVE_CARD"),
    CLICK_CARD(12, "CLICK_CARD"),
    BUY_TOKEN(13, "BUY_TOKEN"),
    FOLLOW(14, "FOLLOW"),
    FOLLOWING(15, "FOLLOWING"),
    SHOW_USER_PROFILE(16, "SHOW_USER_PROFILE"),
    SHOW_EVENT_DETAIL(17, "SHOW_EVENT_DETAIL"),
    SHOW_VIP_ROOM_DETAIL(18, "SHOW_VIP_ROOM_DETAIL"),
    SHOW_GIFT_DETAIL(19, "SHOW_GIFT_DETAIL"),
    SHOW_EVENT_MEMBERS(20, "SHOW_EVENT_MEMBERS"),
    CLICK_HOST_ONE(21, "CLICK_HOST_ONE"),
    CLICK_HOST_TWO(22, "CLICK_HOST_TWO"),
    CLOSE(23, "CLOSE"),
    DELETE(24, "DELETE"),
    DISPLAY(25, "DISPLAY"),
    CLICK_GIFT(26, "CLICK_GIFT"),
    MESSAGE(27, "MESSAGE"),
    ACCEPT(28, "ACCEPT"),
    REJECT(29, "REJECT"),
    SHOW_PENDING_REQUESTS(30, "SHOW_PENDING_REQUESTS"),
    SHOW_ACCEPTED_REQUESTS(31, "SHOW_ACCEPTED_REQUESTS"),
    SHOW_REJECTED_REQUESTS(32, "SHOW_REJECTED_REQUESTS"),
    ON_STAGE(33, "ON_STAGE"),
    SELECT_ORGANIZER_PERCENTAGE(34, "SELECT_ORGANIZER_PERCENTAGE");

    override fun getId(): Int = code

    override fun toString(): String = label

    companion object {
        /**
         * Scans the constants in order, so valueOf(33) yields ON_STAGE and valueOf(35) yields
         * null; code 24 here is DELETE of this type, separate from DialogEventType.DELETE, which
         * shares that code.
         */
        fun valueOf(id: Int) : ItemClickType? = EnumHelper.INSTANCE.valueOf(id, values())
    }
}
