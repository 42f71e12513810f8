/*
 * Implements DateFormatter with SimpleDateFormat for patterns and Joda-Time for calendar
 * arithmetic. Every call reads the current institution again through ISessionManager, so changes
 * to its formats or zone take effect on the next call, and a failed lookup falls back to a default
 * InstitutionModel. Formatting goes through text and parsing through millis. serverDate and
 * serverTime try several server patterns in turn. Most methods taking a nullable value return an
 * empty string, or 0 for numbers, when the value is null or does not parse.
 */
package eu.soldebex.android.app

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.InstitutionModel

import eu.soldebex.core.domain.datetime.DateTimeParser.DateTimeFormats

import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.LocalDate

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Display texts follow the current institution's date and time formats (with "dd MMM yyyy" and
 * "HH:mm" when it has none); server texts are "dd/MM/yyyy" dates ("yyyy-MM-dd" for the server main
 * date), "HH:mm:ss" times and "dd/MM/yyyy HH:mm:ss" date-times.
 */
class AppDateFormatter(private val sessionManager: ISessionManager) : DateFormatter {

    private companion object {
        const val DISPLAY_DATE = "dd MMM yyyy"
        const val MAIN_DATE = "yyyy-MM-dd"
        const val AM_PM_TIME = "hh:mm a"
        val UTC: TimeZone = TimeZone.getTimeZone("UTC")
    }

    /**
     * Every read blocks on the session's Single with blockingGet, so any call using these getters
     * can wait on the session, and a call reading several getters fetches the institution once per
     * getter.
     */
    private val institute: InstitutionModel
        get() = sessionManager.currentInstitute.onErrorReturnItem(InstitutionModel()).blockingGet()

    /**
     * TimeZone.getTimeZone returns GMT for an id it does not know, so only an empty timezone falls
     * back to the device zone.
     */
    private val instituteZone: TimeZone
        get() = institute.timezone.takeIf { it.isNotEmpty() }?.let { TimeZone.getTimeZone(it) } ?: TimeZone.getDefault()

    private val displayDatePattern: String
        get() = institute.dateFormat.takeIf { it.isNotEmpty() } ?: DISPLAY_DATE

    private val displayTimePattern: String
        get() = institute.timeFormat.takeIf { it.isNotEmpty() } ?: DateTimeFormats.TIME_HOURS_AND_MINUTES_FORMAT

    /**
     * Server patterns are formatted in English so that names and digits match the server's form;
     * other patterns follow the device locale. A new formatter is made on every call, so no
     * formatter is shared between threads. The zone defaults to the device zone.
     */
    private fun text(millis: Long, pattern: String, zone: TimeZone = TimeZone.getDefault()): String =
        SimpleDateFormat(
            pattern,
            if (pattern in listOf(DateTimeFormats.DATE_FORMAT, MAIN_DATE, DateTimeFormats.TIME_FORMAT, DateTimeFormats.DATE_TIME_FORMAT)) Locale.ENGLISH
            else Locale.getDefault()
        ).apply { timeZone = zone }.format(millis)

    /**
     * Non-lenient parsing rejects out-of-range values, such as day 32, instead of rolling them
     * over. parse reads only a prefix of the text, which is why serverDate tries the date-time
     * patterns before the bare dates that start them. Blank text and any ParseException give null,
     * so callers can chain alternatives with ?:.
     */
    private fun millis(text: String, pattern: String, zone: TimeZone = TimeZone.getDefault(), locale: Locale = Locale.ENGLISH): Long? = try {
        if (text.isBlank()) null
        else SimpleDateFormat(pattern, locale).apply { timeZone = zone; isLenient = false }.parse(text)?.time
    } catch (e: ParseException) {
        null
    }

    /** A server date, date-time or main date, or the server clock's UTC main date-time. */
    private fun serverDate(date: String): Long? = millis(date, DateTimeFormats.DATE_TIME_FORMAT)
        ?: millis(date, DateTimeFormats.DATE_FORMAT) ?: millis(date, "$MAIN_DATE ${DateTimeFormats.TIME_FORMAT}", UTC) ?: millis(date, MAIN_DATE)

    /** A server time with or without seconds, or the time part of a date-time. */
    private fun serverTime(time: String, zone: TimeZone = TimeZone.getDefault()): Long? {
        // Taking the text after the last space gives the time of a date-time and leaves a bare
        // time unchanged; trimming first keeps a trailing space from leaving an empty part.
        val timePart = time.trim().substringAfterLast(" ")
        // Seconds are tried first, because HH:mm would also accept an HH:mm:ss text and drop its
        // seconds.
        return millis(timePart, DateTimeFormats.TIME_FORMAT, zone)
            ?: millis(timePart, DateTimeFormats.TIME_HOURS_AND_MINUTES_FORMAT, zone)
    }

    /**
     * The pattern letter a is the AM/PM marker, so a pattern without it counts as 24-hour.
     */
    override fun is24Hours(): Boolean = !displayTimePattern.contains("a")

    /**
     * The institution counts its days from Sunday (0).
     */
    override fun getWeekStart(): Int = Calendar.SUNDAY + Math.floorMod(institute.weekStart, 7)

    /**
     * A null date gives an empty string, not a lone space.
     */
    override fun format(date: Long?): String = date?.let { formatDisplayDate(it) + " " + formatDisplayTime(it) } ?: ""

    override fun formatDate(date: Long?): String = date?.let { text(it, DateTimeFormats.DATE_FORMAT) } ?: ""

    override fun formatDisplayDate(date: Long?): String = date?.let { text(it, displayDatePattern) } ?: ""

    /**
     * Accepts any form that serverDate reads and returns an empty string when none matches.
     */
    override fun formatDisplayDate(date: String?): String = date?.let { serverDate(it) }?.let { formatDisplayDate(it) } ?: ""

    /**
     * A null or empty pattern falls back to the institution's display date pattern.
     */
    override fun formatDisplayDate(date: Long?, pattern: String?): String =
        date?.let { text(it, pattern?.takeIf { p -> p.isNotEmpty() } ?: displayDatePattern) } ?: ""

    override fun formatDisplayTime(time: Long?): String = time?.let { text(it, displayTimePattern) } ?: ""

    override fun formatDisplayTime(time: String?): String = time?.let { serverTime(it) }?.let { formatDisplayTime(it) } ?: ""

    /**
     * Hours and minutes, e.g. 5400000 gives "1:30".
     */
    override fun formatDurationTime(duration: Long?): String {
        // Null counts as zero and gives 0:00; minutes are truncated, so 59999 ms also gives 0:00.
        val minutes = TimeUnit.MILLISECONDS.toMinutes(duration ?: 0L)
        // Hours do not wrap at 24; for example, 90000000 ms gives 25:00.
        return String.format(Locale.ENGLISH, "%d:%02d", minutes / 60, minutes % 60)
    }

    override fun convertMillisToDisplay(millis: Long?): String = formatDisplayDate(millis)

    /**
     * Always a 12-hour time with a marker in the device locale, whatever the institution's
     * setting.
     */
    override fun formatTimeInAmPmFormat(dateTime: Long?): String = dateTime?.let { text(it, AM_PM_TIME) } ?: ""

    /**
     * Unlike most formatters here, which use the device zone, this one shows the time in the
     * institution's zone.
     */
    override fun formatTimeInInstituteTime(time: Long?): String = time?.let { text(it, displayTimePattern, instituteZone) } ?: ""

    override fun formatHolidayListDate(date: Long?): String = date?.let { text(it, "EEE, dd MMM yyyy") } ?: ""

    /**
     * Text that does not parse is returned unchanged instead of emptied.
     */
    override fun formatToHolidayReplyFormat(dayName: String?): String =
        dayName?.let { serverDate(it) }?.let { text(it, "EEEE, dd MMM") } ?: dayName.orEmpty()

    override fun formatToWeekDate(date: Long?): String = date?.let { text(it, "dd MMM") } ?: ""

    override fun formatToChildDevelopmentFormant(date: Long?): String = date?.let { text(it, DISPLAY_DATE) } ?: ""

    override fun formatToChildDevelopmentFormant(date: String?): String =
        date?.let { serverDate(it) }?.let { formatToChildDevelopmentFormant(it) } ?: ""

    override fun formatToEventDetailsFormat(date: String?): String =
        date?.let { serverDate(it) }?.let { text(it, "EEEE, dd MMMM yyyy") } ?: ""

    override fun formatToSurveyFormat(date: String?): String =
        date?.let { serverDate(it) }?.let { text(it, "$DISPLAY_DATE, $displayTimePattern") } ?: ""

    override fun formatToServerDate(date: Long?): String = formatDate(date)

    override fun formatToServerMainDate(date: Long?): String = date?.let { text(it, MAIN_DATE) } ?: ""

    /**
     * Turns a time with or without seconds, or a date-time, into HH:mm:ss; for example, 14:05
     * becomes 14:05:00.
     */
    override fun formatToServerTimeWithSeconds(serverTime: String?): String =
        serverTime?.let { serverTime(it) }?.let { text(it, DateTimeFormats.TIME_FORMAT) } ?: ""

    /**
     * A UTC server date-time as the institution's wall-clock date-time, in the server date-time format.
     */
    override fun formatServerTimeToInstituteTimeZone(serverTime: String?): String =
        serverTime?.let { millis(it, DateTimeFormats.DATE_TIME_FORMAT, UTC) ?: millis(it, "$MAIN_DATE ${DateTimeFormats.TIME_FORMAT}", UTC) }
            ?.let { text(it, DateTimeFormats.DATE_TIME_FORMAT, instituteZone) } ?: ""

    /**
     * An institution wall-clock time as UTC.
     */
    override fun convertTimeStringToUTCTimezone(time: String?): String =
        time?.let { serverTime(it, instituteZone) }
            ?.let { text(it, DateTimeFormats.TIME_FORMAT, TimeZone.getTimeZone("UTC")) } ?: ""

    /**
     * The time is parsed on the epoch day in the device zone, so the result is a time of day
     * shifted by that zone's offset; for example, with the device in UTC, 01:30:00 gives 5400000.
     */
    override fun getTimeInMilliFromTimeString(time: String?): Long = time?.let { serverTime(it) } ?: 0L

    override fun getTimeInMillisFromDate(date: String?): Long = date?.let { serverDate(it) } ?: 0L

    /**
     * Dates other people send come in the server form or in the display form, the latter in the device's language
     * or in English.
     */
    override fun getTimeInMillisFromSenderDate(date: String?): Long =
        date?.let { serverDate(it) ?: millis(it, displayDatePattern, locale = Locale.getDefault()) ?: millis(it, displayDatePattern) ?: millis(it, DISPLAY_DATE) } ?: 0L

    /**
     * Tries the display pattern in the device language, then in English, then the server time
     * forms.
     */
    override fun getTimeInMillisFromTimeDisplayFormat(time: String?): Long =
        time?.let { millis(it, displayTimePattern, locale = Locale.getDefault()) ?: millis(it, displayTimePattern) ?: serverTime(it) } ?: 0L

    override fun getDay(date: Long?): String = date?.let { text(it, "dd") } ?: ""

    override fun getDay(date: String?): String = date?.let { serverDate(it) }?.let { getDay(it) } ?: ""

    override fun getDayName(date: Long?): String = date?.let { text(it, "EEEE") } ?: ""

    override fun getDayOfWeek(date: String?): String = date?.let { serverDate(it) }?.let { text(it, "EEE") } ?: ""

    /**
     * 0 for Sunday up to 6 for Saturday.
     */
    override fun getDayOfWeekIndex(date: Long?): String =
        date?.let { (DateTime(it).dayOfWeek % 7).toString() } ?: ""

    override fun getDayAbbreviationNameOfWeek(date: Long?): String = date?.let { text(it, "EEE") } ?: ""

    override fun getDayFullNameOfWeek(date: Long?): String = getDayName(date)

    override fun getMonthName(date: String?): String = date?.let { serverDate(it) }?.let { text(it, "MMMM") } ?: ""

    override fun getMonthShort(date: Long?): String = date?.let { text(it, "MMM") } ?: ""

    override fun getMonthFullName(serverMainDate: String?): String = getMonthName(serverMainDate)

    /**
     * Gives 1 to 12 from Joda's monthOfYear in the default zone, and 0 when the text is null or
     * does not parse.
     */
    override fun getMonthNumber(serverMainDate: String?): Int =
        serverMainDate?.let { serverDate(it) }?.let { DateTime(it).monthOfYear } ?: 0

    override fun getYearFromDate(date: String?): String = date?.let { serverDate(it) }?.let { text(it, "yyyy") } ?: ""

    override fun getCurrentYear(): Int = LocalDate.now().year

    /**
     * An ISO week number, so weeks start on Monday whatever getWeekStart reports.
     */
    override fun getCurrentWeekNumber(): Int = LocalDate.now().weekOfWeekyear

    /**
     * A mid-year date belongs to the requested week-year, so the maximum is that year's 52 or 53.
     * A date near New Year could belong to a neighbouring week-year.
     */
    override fun getTotalWeeksInYear(year: Int): Int =
        LocalDate(year, 6, 1).weekOfWeekyear().maximumValue

    /**
     * The Monday of the ISO week, as a server main date.
     */
    override fun getServerMainDateFromWeekAndYear(week: Int, year: Int): String =
        text(weekStart(week, year).toDate().time, MAIN_DATE)

    /**
     * The day arithmetic goes through Joda so that ends of months and years roll over; for
     * example, adding 1 to a month's last day gives the first of the next month.
     */
    override fun addDayToDate(serverMainDate: String?, days: Int): String =
        serverMainDate?.let { serverDate(it) }?.let { text(DateTime(it).plusDays(days).millis, MAIN_DATE) } ?: ""

    /**
     * The day of month the ISO week starts on.
     */
    override fun getDateFromWeekAndYear(week: Int, year: Int): Int = weekStart(week, year).dayOfMonth

    /**
     * A null counts as the epoch. abs makes the order irrelevant, and LocalDate drops the time of
     * day, so only calendar days count.
     */
    override fun getNumOfDaysBetweenTwoDates(first: Long?, second: Long?): Int =
        Math.abs(Days.daysBetween(LocalDate(first ?: 0L), LocalDate(second ?: 0L)).days)

    override fun isTodayInRange(startDate: Long?, endDate: Long?): Boolean {
        val today = LocalDate.now()
        // Both ends are inclusive and compared as calendar days in the default zone; a null end
        // counts as the epoch, so today is then not in range.
        return !today.isBefore(LocalDate(startDate ?: 0L)) && !today.isAfter(LocalDate(endDate ?: 0L))
    }

    /**
     * Starts from today's LocalDate. The week-year is set before the week so that the week falls
     * inside the requested ISO week-year, and day 1 is Monday, so week 1 can begin in the previous
     * calendar year. Joda throws for a week number beyond that year's last week.
     */
    private fun weekStart(week: Int, year: Int): LocalDate =
        LocalDate().withWeekyear(year).withWeekOfWeekyear(week).withDayOfWeek(1)
}
