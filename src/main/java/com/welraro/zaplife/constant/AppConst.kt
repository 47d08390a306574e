package com.welraro.zaplife.constant

interface AppConst {
    object DEFAULT_VALUE {
        /**
         * Opaque ARGB colours for an event's tint overlay, one picked at random per event. Dark
         * enough for white text on top, and never empty.
         */
        val EVENT_TINT_OVERLAY_COLORS_LIST: IntArray? = intArrayOf(
            0xFF6A1B9A.toInt(),
            0xFF283593.toInt(),
            0xFF00695C.toInt(),
            0xFFAD1457.toInt(),
            0xFFD84315.toInt(),
            0xFF37474F.toInt()
        )
    }
}
