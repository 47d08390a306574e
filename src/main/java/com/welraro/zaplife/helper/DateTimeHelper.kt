/*
 * Formats and compares times for display and API exchange, measuring "now" on a server-aligned
 * clock rather than only on the device clock. getServerCurrentTimestampInMilliseconds is the base
 * of that clock: getCalendarInstance, the current-field getters, the elapsed/left calculations and
 * the past/future checks all read it. Most formatters share one SimpleDateFormat and reset its
 * pattern on each call, so every new formatter must call applyPattern before format or parse.
 */
package com.welraro.zaplife.helper

import android.content.Context
import android.os.SystemClock
import android.text.format.DateUtils
import com.welraro.zaplife.R
import com.welraro.zaplife.constant.DateTimeConst
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

object DateTimeHelper {

    /**
     * Shared formatter whose pattern is replaced by whichever method ran last; the constructor
     * pattern is overwritten by the first applyPattern call.
     */
    private val simpleDateFormat = SimpleDateFormat("EEEE, M/d 'at' h:mm a", Locale.US)

    /**
     * Truncates to whole seconds, so 1999 ms gives 1 and picks the singular string; 0 and negative
     * values also take the singular string, and only more than one second takes the plural one.
     */
    fun formatSecondsLeft(context: Context, milliseconds: Long): String {
        val secondsLeft = TimeUnit.MILLISECONDS.toSeconds(milliseconds)
        return if (secondsLeft > 1) {
            String.format(context.getString(R.string.format_seconds_left, secondsLeft.toString()))
        } else {
            String.format(context.getString(R.string.format_second_left, secondsLeft.toString()))
        }
    }

    internal fun convertMillisecondsToSeconds(milliseconds: Long): Long = milliseconds / 1000

    internal fun convertSecondsToMilliseconds(seconds: Long): Long = seconds * 1000

    internal fun formatCalendarDate(milliseconds: Long): String {
        simpleDateFormat.applyPattern("MM/dd/yyyy")
        return simpleDateFormat.format(Date(milliseconds))
    }

    internal fun formatCalendarTime(milliseconds: Long): String {
        simpleDateFormat.applyPattern("hh:mm a")
        return simpleDateFormat.format(Date(milliseconds))
    }

    internal fun formatDate(milliseconds: Long): String {
        simpleDateFormat.applyPattern("dd, MMM yyyy")
        return simpleDateFormat.format(Date(milliseconds))
    }

    internal fun formatDateForCalendarSelection(date: Date): String {
        simpleDateFormat.applyPattern("dd MMM yyyy")
        return simpleDateFormat.format(date)
    }

    internal fun formatDateForToday(date: Date): String {
        simpleDateFormat.applyPattern("'Today', MMM yyyy")
        return simpleDateFormat.format(date)
    }

    /**
     * Pads day and month to two digits (day 5, month 3 gives "05" and "03"); month is used as
     * given with no offset, and the resource receives month, then day, then year.
     */
    internal fun formatDateOfBirth(context: Context, day: Int, month: Int, year: Int): String {
        val formattedDay = if (day >= 10) "$day" else "0$day"
        val formattedMonth = if (month >= 10) "$month" else "0$month"
        return String.format(context.getString(R.string.format_dob, formattedMonth, formattedDay, year))
    }

    internal fun formatDateTime(milliseconds: Long): String {
        simpleDateFormat.applyPattern("M/d 'at' h:mm a")
        return simpleDateFormat.format(Date(milliseconds))
    }

    /**
     * Branches use strict "greater than", so exactly one week falls into the day branch ("7"
     * days); anything up to one minute, including negative values, yields the just_now string.
     */
    internal fun formatDateTimeAgo(context: Context, milliseconds: Long): String {
        val ago = when {
            // week
            milliseconds > DateUtils.WEEK_IN_MILLIS -> {
                // Whole days divided by 7, truncated: 10 days gives 1 week and 13 days still gives
                // 1.
                var weeksAgo = milliseconds
                weeksAgo = TimeUnit.MILLISECONDS.toDays(weeksAgo) / 7
                String.format(context.getString(R.string.format_w, weeksAgo.toString()))
            }
            // day
            milliseconds > DateUtils.DAY_IN_MILLIS -> {
                val daysAgo = TimeUnit.MILLISECONDS.toDays(milliseconds)
                String.format(context.getString(R.string.format_d, daysAgo.toString()))
            }
            // hour
            milliseconds > DateUtils.HOUR_IN_MILLIS -> {
                val hoursAgo = TimeUnit.MILLISECONDS.toHours(milliseconds)
                String.format(context.getString(R.string.format_h, hoursAgo.toString()))
            }
            // minute
            milliseconds > DateUtils.MINUTE_IN_MILLIS -> {
                val minutesAgo = TimeUnit.MILLISECONDS.toMinutes(milliseconds)
                String.format(context.getString(R.string.format_m, minutesAgo.toString()))
            }
            // second
            milliseconds > DateUtils.SECOND_IN_MILLIS -> {
                val secondsAgo = TimeUnit.MILLISECONDS.toSeconds(milliseconds)
                context.getString(R.string.just_now)
            }
            else -> {
                val secondsAgo = TimeUnit.MILLISECONDS.toSeconds(milliseconds)
                context.getString(R.string.just_now)
            }
        }
        return ago
    }

    /**
     * Each branch truncates toward zero, so 36 hours gives 1 day (singular) and 90 minutes gives 1
     * hour; exactly 24 hours is not above DAY_IN_MILLIS and reports 24 hours.
     */
    internal fun formatDateTimeLeft(context: Context, milliseconds: Long): String {
        val left = when {
            // day
            milliseconds > DateUtils.DAY_IN_MILLIS -> {
                val daysLeft = TimeUnit.MILLISECONDS.toDays(milliseconds)
                if (daysLeft > 1) {
                    String.format(context.getString(R.string.format_days_left, daysLeft.toString()))
                } else {
                    String.format(context.getString(R.string.format_day_left, daysLeft.toString()))
                }
            }
            // hour
            milliseconds > DateUtils.HOUR_IN_MILLIS -> {
                val hoursLeft = TimeUnit.MILLISECONDS.toHours(milliseconds)
                if (hoursLeft > 1) {
                    String.format(context.getString(R.string.format_hours_left, hoursLeft.toString()))
                } else {
                    String.format(context.getString(R.string.format_hour_left, hoursLeft.toString()))
                }
            }
            // minute
            milliseconds > DateUtils.MINUTE_IN_MILLIS -> {
                val minutesLeft = TimeUnit.MILLISECONDS.toMinutes(milliseconds)
                if (minutesLeft > 1) {
                    String.format(context.getString(R.string.format_minutes_left, minutesLeft.toString()))
                } else {
                    String.format(context.getString(R.string.format_minute_left, minutesLeft.toString()))
                }
            }
            // second
            milliseconds > DateUtils.SECOND_IN_MILLIS -> {
                formatSecondsLeft(context, milliseconds)
            }
            else -> {
                formatSecondsLeft(context, milliseconds)
            }
        }
        return left
    }

    /**
     * The calendar's server-based time is immediately replaced by the given date, so only the
     * date's day of month decides the suffix.
     */
    internal fun formatDateWithOrdinal(date: Date): String {
        val pattern = DateTimeConst.PATTERN
        val cal = getCalendarInstance()
        cal.time = date
        val dateNumber = cal.get(Calendar.DAY_OF_MONTH)
        val suffix = when (dateNumber) {
            1, 21, 31 -> "st"
            2, 22 -> "nd"
            3, 23 -> "rd"
            else -> if (dateNumber in 11..13) "th" else "th"
        }
        // The display pattern is built by DateTimeConst.PATTERN from the chosen suffix, then
        // applied to the shared formatter.
        simpleDateFormat.applyPattern(pattern.getOrdinalDate(suffix))
        return simpleDateFormat.format(date)
    }

    internal fun formatDay(milliseconds: Long): String {
        simpleDateFormat.applyPattern("dd")
        return simpleDateFormat.format(Date(milliseconds))
    }

    internal fun formatDayDateTime(milliseconds: Long): String {
        simpleDateFormat.applyPattern("EEEE, M/d 'at' h:mm a")
        return simpleDateFormat.format(Date(milliseconds))
    }

    internal fun formatDayOfWeek(date: Date): String {
        simpleDateFormat.applyPattern("EEE")
        return simpleDateFormat.format(date)
    }

    internal fun formatMonth(milliseconds: Long): String {
        simpleDateFormat.applyPattern("MMM")
        return simpleDateFormat.format(Date(milliseconds))
    }

    /**
     * Minutes are not capped at 59: 125 gives "02:05" and 6000 gives "100:00".
     */
    internal fun formatSecondsToStringForResendOtp(seconds: Long): String {
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    internal fun formatTime(milliseconds: Long): String {
        simpleDateFormat.applyPattern("hh:mma")
        return simpleDateFormat.format(Date(milliseconds))
    }

    /**
     * Hours are not wrapped at 24, so 3,723,000 ms gives "01:02:03"; minutes and seconds are taken
     * modulo 60.
     */
    internal fun formatTimeDuration(milliseconds: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(milliseconds)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60
        val second = TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60
        val milli = TimeUnit.MILLISECONDS.toMillis(milliseconds) % 1000
        return String.format("%02d:%02d:%02d", hours, minutes, second)
    }

    internal fun formatTimeDurationInMSS(milliseconds: Long): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60
        val second = TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60
        return String.format("%d:%02d", minutes % 10, second)
    }

    /**
     * Converts "yyyy-MM-dd" to "MM/dd/yyyy"; parse throws ParseException when the start of the
     * text does not fit the pattern.
     */
    @Throws(ParseException::class)
    internal fun formatToApiDecodedDate(encodedDate: String): String {
        simpleDateFormat.applyPattern("yyyy-MM-dd")
        val date = simpleDateFormat.parse(encodedDate)
        simpleDateFormat.applyPattern("MM/dd/yyyy")
        return simpleDateFormat.format(date)
    }

    /**
     * Reverse of formatToApiDecodedDate: reads "MM/dd/yyyy" and writes "yyyy-MM-dd", using the
     * same shared formatter for both steps.
     */
    @Throws(ParseException::class)
    internal fun formatToApiEncodedDate(decodedDate: String): String {
        simpleDateFormat.applyPattern("MM/dd/yyyy")
        val date = simpleDateFormat.parse(decodedDate)
        simpleDateFormat.applyPattern("yyyy-MM-dd")
        return simpleDateFormat.format(date)
    }

    internal fun formatYear(milliseconds: Long): String {
        simpleDateFormat.applyPattern("yyyy")
        return simpleDateFormat.format(Date(milliseconds))
    }

    internal fun getCalendarInstance(): Calendar {
        // Device calendar and time zone, but its instant comes from the server-aligned clock
        // rather than System.currentTimeMillis.
        return Calendar.getInstance().apply { timeInMillis = this@DateTimeHelper.getServerCurrentTimestampInMilliseconds() }
    }

    /**
     * Adds each non-null offset in order year, month, day, hour, minute, second, millisecond;
     * negatives move backwards. Order matters at month ends: from Jan 31, month 1 then day 1
     * clamps to the end of February first and then adds a day.
     */
    internal fun getCalendarInstanceForFuture(year: Int? = null, month: Int? = null, day: Int? = null, hourOfDay: Int? = null,
                                              min: Int? = null, sec: Int? = null, milliSec: Int? = null): Calendar {
        val calendar = this@DateTimeHelper.getCalendarInstance()
        year?.let { cal ->
            calendar.add(Calendar.YEAR, cal)
        }
        month?.let { cal ->
            calendar.add(Calendar.MONTH, cal)
        }
        day?.let { cal ->
            calendar.add(Calendar.DAY_OF_MONTH, cal)
        }
        hourOfDay?.let { cal ->
            calendar.add(Calendar.HOUR_OF_DAY, cal)
        }
        min?.let { cal ->
            calendar.add(Calendar.MINUTE, cal)
        }
        sec?.let { cal ->
            calendar.add(Calendar.SECOND, cal)
        }
        milliSec?.let { cal ->
            calendar.add(Calendar.MILLISECOND, cal)
        }
        return calendar
    }

    internal fun getCurrentDay(): Int {
        return DateTimeHelper.getCalendarInstance().get(Calendar.DAY_OF_MONTH)
    }

    internal fun getCurrentHour(): Int {
        // Calendar.HOUR is the 12-hour field, so values run 0 to 11.
        return DateTimeHelper.getCalendarInstance().get(Calendar.HOUR)
    }

    internal fun getCurrentMinute(): Int {
        return DateTimeHelper.getCalendarInstance().get(Calendar.MINUTE)
    }

    internal fun getCurrentMonth(): Int {
        // Calendar months are zero-based, so January returns 0.
        return DateTimeHelper.getCalendarInstance().get(Calendar.MONTH)
    }

    internal fun getCurrentTimeZone(): String {
        return TimeZone.getDefault().id
    }

    internal fun getCurrentTimestampInMilliseconds(): Long = System.currentTimeMillis()

    internal fun getCurrentYear(): Int {
        return DateTimeHelper.getCalendarInstance().get(Calendar.YEAR)
    }

    /**
     * Sets the passed Date's hours, minutes and seconds in place and returns its time;
     * milliseconds are left as they were, so the result ends at 23:59:59 plus the date's original
     * millisecond part.
     */
    internal fun getEndTimestampForDate(date: Date): Long {
        return getTimestampForDateWithUpdatedTime(date, 23, 59, 59)
    }

    /**
     * Drops every ":00" from the output, so "3/5 at 4:00 PM" becomes "3/5 at 4 PM".
     */
    internal fun getOptimizedFormattedDateTime(milliseconds: Long): String = formatDateTime(milliseconds).replace(":00", "")

    internal fun getOptimizedFormattedDayDateTime(milliseconds: Long): String = formatDayDateTime(milliseconds).replace(":00", "")

    /**
     * Adds the elapsed-realtime time since the stored elapsed reading to the stored server
     * timestamp. For example, a server time of 1,000,000 recorded at elapsed 5,000 gives 1,003,000
     * when elapsed is 8,000. If no elapsed reading is stored, the device wall clock is used.
     */
    internal fun getServerCurrentTimestampInMilliseconds(): Long {
        val elapsedTime = SharedPreferencesHelper.systemElapsedTimeInMilliseconds
        return if (elapsedTime != null) {
            getSystemElapsedTime() - elapsedTime + SharedPreferencesHelper.serverTimestampInMilliseconds
        } else getCurrentTimestampInMilliseconds()
    }

    /**
     * Integer division truncates, so 1,999 ms becomes 1 second.
     */
    internal fun getServerCurrentTimestampInSeconds(): Long = convertMillisecondsToSeconds(getServerCurrentTimestampInMilliseconds())

    /**
     * Mutates the given Date to 00:00:00 on its day, keeping its millisecond part, via
     * getTimestampForDateWithUpdatedTime.
     */
    internal fun getStartTimestampForDate(date: Date): Long {
        return getTimestampForDateWithUpdatedTime(date, 0, 0, 0)
    }

    internal fun getSystemElapsedTime(): Long = SystemClock.elapsedRealtime()

    /**
     * Positive when the given instant is already past on the server-aligned clock.
     */
    internal fun getTimeElapsedInMillisecondsForMilliseconds(milliseconds: Long): Long {
        return getServerCurrentTimestampInMilliseconds() - milliseconds
    }

    internal fun getTimeElapsedInMillisecondsForSeconds(seconds: Long): Long {
        return getServerCurrentTimestampInMilliseconds() - convertSecondsToMilliseconds(seconds)
    }

    /**
     * Positive while the target instant is still ahead; negative once it has passed.
     */
    internal fun getTimeLeftInMillisecondsForMilliseconds(milliseconds: Long): Long {
        return milliseconds - getServerCurrentTimestampInMilliseconds()
    }

    internal fun getTimeLeftInMillisecondsForSeconds(seconds: Long): Long {
        return convertSecondsToMilliseconds(seconds) - getServerCurrentTimestampInMilliseconds()
    }

    /**
     * Works in whole seconds, comparing against the truncated server second.
     */
    internal fun getTimeLeftInSecondsForSeconds(seconds: Long): Long {
        return seconds - getServerCurrentTimestampInSeconds()
    }

    /**
     * The deprecated Date setters change the caller's Date object and use the default time zone;
     * values outside the normal range roll into the next field.
     */
    internal fun getTimestampForDateWithUpdatedTime(date: Date, hour: Long, min: Long, sec: Long): Long {
        date.hours = hour.toInt()
        date.minutes = min.toInt()
        date.seconds = sec.toInt()
        return date.time
    }

    /**
     * Twelve years before the server-aligned now, keeping the current time of day.
     */
    internal fun getTimestampForDob(): Long {
        val calendarInstance = getCalendarInstance()
        calendarInstance.add(Calendar.YEAR, -12)
        return calendarInstance.timeInMillis
    }

    /**
     * Equal timestamps count as neither future nor past in this pair of checks.
     */
    internal fun isFutureTimeStamp(milliseconds: Long): Boolean {
        return milliseconds > getServerCurrentTimestampInMilliseconds()
    }

    internal fun isFutureTimeStampForSeconds(seconds: Long): Boolean {
        return convertSecondsToMilliseconds(seconds) > getServerCurrentTimestampInMilliseconds()
    }

    internal fun isPastTimeStamp(milliseconds: Long): Boolean {
        return milliseconds < getServerCurrentTimestampInMilliseconds()
    }

    internal fun isPastTimeStampForSeconds(seconds: Long): Boolean {
        return convertSecondsToMilliseconds(seconds) < getServerCurrentTimestampInMilliseconds()
    }

    /**
     * Compiles the regex on every call and requires the whole input to match, not just a
     * substring; an invalid regex throws PatternSyntaxException.
     */
    internal fun isPatternMatches(regex: String, inputString: String): Boolean {
        return Pattern.compile(regex).matcher(inputString).matches()
    }

    /**
     * Mutates and returns the same calendar; month is zero-based. Calendar recomputes lazily, so
     * with a lenient calendar day 31 set with month 1 (February) normalises into March on the next
     * read.
     */
    internal fun updateDateInCalendarInstance(calendar: Calendar, day: Int, month: Int, year: Int): Calendar {
        calendar.set(Calendar.DAY_OF_MONTH, day)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)
        return calendar
    }

    /**
     * hourOfDay is the 24-hour field (0 to 23); setting the millisecond too gives an exact
     * instant, and the passed calendar is changed and returned.
     */
    internal fun updateTimeInCalendarInstance(calendar: Calendar, hourOfDay: Int, min: Int, sec: Int, milliSec: Int): Calendar {
        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay)
        calendar.set(Calendar.MINUTE, min)
        calendar.set(Calendar.SECOND, sec)
        calendar.set(Calendar.MILLISECOND, milliSec)
        return calendar
    }
}
