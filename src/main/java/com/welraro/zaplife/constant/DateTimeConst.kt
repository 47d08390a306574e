package com.welraro.zaplife.constant

interface DateTimeConst {
    object PATTERN {
        /**
         * A SimpleDateFormat pattern with the day's ordinal suffix ("st", "nd", "rd", "th") quoted,
         * e.g. "March 1st, 2021".
         */
        fun getOrdinalDate(suffix: String): String = "MMMM d'$suffix', yyyy"
    }
}
