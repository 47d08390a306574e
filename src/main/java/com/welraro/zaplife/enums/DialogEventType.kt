/*
 * Kinds of dialog outcome or action, from positive, negative and dismiss buttons to photo,
 * moderation, payment, gift, invitation and stage actions, each with a unique code from 1 to 26.
 */
package com.welraro.zaplife.enums

enum class DialogEventType(private val code: Int, private val label: String) : IdentifierType<Int> {
    POSITIVE(1, "POSITIVE"),
    NEGATIVE(2, "NEGATIVE"),
    DISMISS(3, "DISMISS"),
    DELETE_PHOTO(4, "DELETE_PHOTO"),
    TAKE_PHOTO(5, "TAKE_PHOTO"),
    CHOOSE_PHOTO(6, "CHOOSE_PHOTO"),
    FLAG(7, "FLAG"),
    REPORT(8, "REPORT"),
    BLOCK(9, "BLOCK"),
    DATE_SELECTED(10, "DATE_SELECTED"),
    TIME_SELECTED(11, "TIME_SELECTED"),
    CREATE_QUESTION(12, "CREATE_QUESTION"),
    SHOW_PROFILE(13, "SHOW_PROFILE"),
    CONNECT_STRIPE(14, "CONNECT_STRIPE"),
    CONNECT_PAYPAL(15, "CONNECT_PAYPAL"),
    SWITCH_HOST(16, "SWITCH_HOST"),
    GIFT_SEND(17, "GIFT_SEND"),
    RECHARGE(18, "RECHARGE"),
    SHOOT_YOUR_SHOT_REQUEST_INVITATION(19, "SHOOT_YOUR_SHOT_REQUEST_INVITATION"),
    SHOOT_YOUR_SHOT_REQUEST_ACCEPT(20, "SHOOT_YOUR_SHOT_REQUEST_ACCEPT"),
    SHOOT_YOUR_SHOT_REQUEST_REJECT(21, "SHOOT_YOUR_SHOT_REQUEST_REJECT"),
    UPDATE_USER_INFO_MODEL( 22,"UPDATE_USER_INFO_MODEL"),
    EDIT(23, "EDIT"),
    DELETE(24, "DELETE"),
    ON_STAGE(25, "ON_STAGE"),
    SELECT_FOR_STAGE(26, "SELECT_FOR_STAGE");

    override fun getId(): Int = code

    override fun toString(): String = label

    companion object {
        /**
         * Linear scan through EnumHelper, so valueOf(14) gives CONNECT_STRIPE and valueOf(27)
         * gives null; this overload sits beside the built-in valueOf(String), which still looks up
         * by name.
         */
        fun valueOf(id: Int) : DialogEventType? = EnumHelper.INSTANCE.valueOf(id, values())
    }
}
