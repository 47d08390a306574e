/*
 * Collects integer request codes, one per dialog purpose, as compile-time constants in a nested
 * object reached as DialogConst.REQUEST_CODE.NAME. Each const val is inlined at its use sites, so
 * changing a value needs its callers recompiled too.
 */
package com.welraro.zaplife.constant

interface DialogConst {
    /**
     * All values here are distinct and fall between 1001 and 1038, so a new code should stay
     * unique.
     */
    object REQUEST_CODE {
        /**
         * Declared order does not follow numeric order (this is 1037, and UNFOLLOW 1020 precedes
         * NO_UPCOMING_EVENTS 1019), so check the whole list before choosing a new value.
         */
        const val APP_LAUNCH_MESSAGE = 1037
        const val PERMISSION_DENIED = 1001
        const val PERMISSION_DENIED_WITH_NEVER_ASK_AGAIN = 1002
        const val NOTIFICATION = 1003
        const val FORCE_LOGOUT = 1004
        const val LOGOUT = 1005
        const val STAY_SIGN_IN = 1006
        const val IMAGE_PICKER = 1007
        const val START_DATE = 1009
        const val END_DATE = 1010
        const val START_TIME = 1011
        const val END_TIME = 1012
        const val DELETE = 1013
        const val BLOCK = 1014
        const val MUTE = 1015
        const val CLEAR_ALL = 1016
        const val CANCEL_EVENT = 1017
        const val REMOVE_CARD = 1018
        const val UNFOLLOW = 1020
        const val NO_UPCOMING_EVENTS = 1019
        const val GIFT = 1021
        const val SWITCH_HOST = 1022
        const val STRIPE_OR_PAYPAL_CONNECT = 1023
        const val CREATE_VIP_QUESTION = 1024
        const val EVENT_SWITCH_HOST = 1025
        const val REJECT = 1026
        const val REQUEST_SHOOT_YOUR_SHOT = 1027
        const val SHOOT_YOUR_SHOT_REQUEST_RECEIVED = 1028
        const val SHOOT_YOUR_SHOT_RESPONSE_SCORED = 1029
        const val SHOOT_YOUR_SHOT_RESPONSE_MISSED = 1030
        const val END_SHOOT_YOUR_SHOT = 1031
        const val PAYMENT_SUCCESS = 1032
        const val EDIT_DELETE = 1033
        const val DELETE_VIP_ROOM = 1034
        const val EVENT_STAGE_PARTICIPANT = 1035
        const val EVENT_LIVE_GUIDE = 1036
        const val OTHER_PROFILE_OPTIONS = 1038


    }

}
