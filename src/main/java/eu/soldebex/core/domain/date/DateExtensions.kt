package eu.soldebex.core.domain.date

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.LocalDate
import org.joda.time.LocalTime
import org.joda.time.Period
import org.joda.time.PeriodType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

fun now(): Long = System.currentTimeMillis()

/**
 * Start of today in the device time zone.
 */
fun nowDate(): Long = LocalDate.now().toDateTimeAtStartOfDay().millis

fun currentDate(): Long = nowDate()

/**
 * The current UTC wall-clock time, as millis read in the device time zone.
 */
fun nowInUTC(): Long = DateTime.now(DateTimeZone.UTC).toLocalDateTime().toDateTime().millis

/**
 * The same wall-clock time of day, placed on today's date in UTC.
 */
fun Long.withUTCDate(): Long = LocalTime(this).toDateTimeToday(DateTimeZone.UTC).millis

fun String.toDate(format: String): Date = SimpleDateFormat(format, Locale.ENGLISH).parse(this)!!

@JvmName("toDateOf")
fun toDate(date: String, format: String): Date = date.toDate(format)

/**
 * The time of day of this, on the day of date.
 */
fun Long.mergeWithDate(date: Long): Long = LocalTime(this).toDateTime(DateTime(date)).millis

@JvmName("mergeTimeWithDate")
fun mergeWithDate(time: Long, date: Long): Long = time.mergeWithDate(date)

fun Long.isToday(): Boolean = LocalDate(this) == LocalDate.now()

fun Long.isBeforeNow(): Boolean = DateTime(this).isBeforeNow

fun isEqualDate(first: Long, second: Long): Boolean = LocalDate(first) == LocalDate(second)

/**
 * Whether the day of first comes after the day of second.
 */
fun isAfterDate(first: Long, second: Long): Boolean = LocalDate(first).isAfter(LocalDate(second))

fun Long.getHourOfDay(): Int = DateTime(this).hourOfDay

fun Long.getMinuteOfHour(): Int = DateTime(this).minuteOfHour

fun getMilliSecondsFromMinutes(minutes: Int): Long = TimeUnit.MINUTES.toMillis(minutes.toLong())

fun getMilliSecondsFromHours(hours: Double): Long = (hours * TimeUnit.HOURS.toMillis(1)).toLong()

fun getDateInPast(date: Long, months: Int): Long = DateTime(date).minusMonths(months).millis

/**
 * How long ago a moment was, in its largest whole unit. type: 0 years, 1 months, 2 weeks, 3 days,
 * 4 hours, 5 minutes, 7 seconds.
 */
data class PeriodDisplay(val type: Int, val period: Int)

fun Long.periodDisplay(): PeriodDisplay {
    val elapsed = Period(this, maxOf(this, now()), PeriodType.yearMonthDayTime())
    return when {
        elapsed.years > 0 -> PeriodDisplay(0, elapsed.years)
        elapsed.months > 0 -> PeriodDisplay(1, elapsed.months)
        elapsed.days >= 7 -> PeriodDisplay(2, elapsed.days / 7)
        elapsed.days > 0 -> PeriodDisplay(3, elapsed.days)
        elapsed.hours > 0 -> PeriodDisplay(4, elapsed.hours)
        elapsed.minutes > 0 -> PeriodDisplay(5, elapsed.minutes)
        else -> PeriodDisplay(7, elapsed.seconds)
    }
}
