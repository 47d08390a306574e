/*
 * Pins the exact output of DateTimeHelper's formatters and its server clock under Robolectric. The
 * values cover ago labels, time-left labels, countdown and duration strings, API date conversion
 * both ways, ordinal day suffixes, and server-time arithmetic. Most tests pass a hand-picked
 * millisecond or date value at a boundary and compare the string that comes back. The last test
 * stores an AppContentModel holding a server timestamp and the current elapsed realtime, advances
 * the shadow clock, and checks that the helper adds the elapsed difference to the stored
 * timestamp.
 */
package com.welraro.zaplife

import android.os.SystemClock
import android.text.format.DateUtils
import com.welraro.zaplife.helper.DateTimeHelper
import com.welraro.zaplife.helper.GsonHelper
import com.welraro.zaplife.helper.SharedPreferencesHelper
import com.welraro.zaplife.model.api.response.AppContentModel
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** The date and time helpers behind event times, countdowns, lists' "ago" labels and the API's dates. */
@RunWith(RobolectricTestRunner::class)
class DateTimeHelperTest {

    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun agoLabelsUseStrictThresholds() {
        // Exactly one week still reads 7d while one millisecond more reads 1w, so the week step
        // needs strictly more than a week.
        assertEquals("7d", DateTimeHelper.formatDateTimeAgo(context, DateUtils.WEEK_IN_MILLIS))
        assertEquals("1w", DateTimeHelper.formatDateTimeAgo(context, DateUtils.WEEK_IN_MILLIS + 1))
        // 2 hours and 5 ms reads 2h: the extra milliseconds are dropped, not rounded up.
        assertEquals("2h", DateTimeHelper.formatDateTimeAgo(context, 2 * DateUtils.HOUR_IN_MILLIS + 5))
        assertEquals("Just now", DateTimeHelper.formatDateTimeAgo(context, 1000))
    }

    @Test
    fun timeLeftLabelsPickSingularOrPlural() {
        // Exactly one day reads 24 hours left, and one day is reached only above it: 2 days plus 1
        // ms reads 2 days left.
        assertEquals("24 hours left", DateTimeHelper.formatDateTimeLeft(context, DateUtils.DAY_IN_MILLIS))
        assertEquals("2 days left", DateTimeHelper.formatDateTimeLeft(context, 2 * DateUtils.DAY_IN_MILLIS + 1))
        // 1999 ms counts as one whole second, and a count of 1 takes the singular word.
        assertEquals("1 second left", DateTimeHelper.formatDateTimeLeft(context, 1999))
    }

    @Test
    fun countdownsAndDurations() {
        // 125 seconds is 2 minutes 5 seconds, each part padded to two digits.
        assertEquals("02:05", DateTimeHelper.formatSecondsToStringForResendOtp(125))
        // 90,000,000 ms is 25 hours; hours keep counting past 24 instead of turning into days.
        assertEquals("25:00:00", DateTimeHelper.formatTimeDuration(90_000_000))
        assertEquals("01:02:03", DateTimeHelper.formatTimeDuration(3_723_000))
    }

    @Test
    fun apiDatesConvertBothWays() {
        // The two conversions are each other's inverse for this pair of strings.
        assertEquals("03/05/2024", DateTimeHelper.formatToApiDecodedDate("2024-03-05"))
        assertEquals("2024-03-05", DateTimeHelper.formatToApiEncodedDate("03/05/2024"))
    }

    @Test
    fun ordinalDates() {
        // Calendar.set changes only the date and leaves the current time of day, which the ordinal
        // format does not show.
        val date = Calendar.getInstance().apply { set(2021, Calendar.MARCH, 22) }.time
        assertEquals("March 22nd, 2021", DateTimeHelper.formatDateWithOrdinal(date))
        val twelfth = Calendar.getInstance().apply { set(2021, Calendar.MARCH, 12) }.time
        // 12 takes th, not nd, so the suffix is not chosen from the last digit alone.
        assertEquals("March 12th, 2021", DateTimeHelper.formatDateWithOrdinal(twelfth))
    }

    @Test
    fun serverTimeRunsOnFromTheStoredServerTimestamp() {
        // Stored server time is 2,000,000,000,000 ms; after the shadow clock advances 5 s, the
        // helper must report 2,000,000,005,000.
        val serverNow = 2_000_000_000_000L
        val content = GsonHelper.convertJsonStringToJavaObject(
            """{"serverTimestamp":$serverNow,"systemElapsedTime":${SystemClock.elapsedRealtime()}}""", AppContentModel::class.java)!!
        SharedPreferencesHelper.storeAppContentModel(content)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5))
        assertEquals(serverNow + 5000, DateTimeHelper.getServerCurrentTimestampInMilliseconds())
        // serverNow / 1000 + 10 is 10 s after the stored time and 5 s after the current server
        // time, so it is still in the future.
        assertTrue(DateTimeHelper.isFutureTimeStampForSeconds(serverNow / 1000 + 10))
        // A timestamp equal to the current server time is not treated as past.
        assertFalse(DateTimeHelper.isPastTimeStamp(serverNow + 5000))
    }
}
