package eu.soldebex.android.app

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.entities.InstitutionModel

import eu.soldebex.core.domain.date.PeriodDisplay
import eu.soldebex.core.domain.date.periodDisplay
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.datetime.DateTimeParser.DateTimeFormats
import eu.soldebex.core.domain.datetime.DateTimeParser.TimeOptions
import eu.soldebex.core.domain.datetime.FromServerDateTimeParser
import eu.soldebex.core.domain.datetime.IDateTimeManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

import org.joda.time.LocalDate
import org.joda.time.Period
import org.joda.time.PeriodType

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Converts between millis and the server's texts: dates "dd/MM/yyyy" (dashed "yyyy-MM-dd"), times
 * "HH:mm:ss" and date-times "dd/MM/yyyy HH:mm:ss". Times are read and written in the current
 * institution's time zone when the options ask for it, otherwise in the device's.
 */
class DateTimeManager(
    private val sessionManager: () -> ISessionManager,
    private val stringProvider: IStringProvider
) : DateTimeParser, FromServerDateTimeParser, IDateTimeManager {

    private val institute: InstitutionModel
        get() = sessionManager().currentInstitute.onErrorReturnItem(InstitutionModel()).blockingGet()

    private fun timeZone(applyInstituteTime: Boolean): TimeZone =
        institute.timezone.takeIf { applyInstituteTime && it.isNotEmpty() }?.let { TimeZone.getTimeZone(it) }
            ?: TimeZone.getDefault()

    private fun format(pattern: String, zone: TimeZone = TimeZone.getDefault()) =
        SimpleDateFormat(pattern, Locale.ENGLISH).apply { timeZone = zone }

    private fun parse(text: String, pattern: String, zone: TimeZone = TimeZone.getDefault()): Long? = try {
        if (text.isBlank()) null else format(pattern, zone).apply { isLenient = false }.parse(text)?.time
    } catch (e: ParseException) {
        null
    }

    private fun timePattern(includeSeconds: Boolean) =
        if (includeSeconds) DateTimeFormats.TIME_FORMAT else DateTimeFormats.TIME_HOURS_AND_MINUTES_FORMAT

    override fun convertToServerDashedDate(date: Long): String = format("yyyy-MM-dd").format(date)

    override fun convertToServerDate(date: Long): String = format(DateTimeFormats.DATE_FORMAT).format(date)

    override fun convertToServerTime(time: Long, options: TimeOptions): String =
        format(timePattern(options.includeSeconds), timeZone(options.applyInstituteTime)).format(time)

    override fun convertToServerTimeInMillis(time: Long, options: TimeOptions): Long? =
        parse(convertToServerTime(time, options), timePattern(options.includeSeconds), timeZone(options.applyInstituteTime))

    override fun convertToServerDateTime(date: Long, time: Long, options: TimeOptions): String =
        convertToServerDate(date) + " " + convertToServerTime(time, options)

    /**
     * Accepts a date alone or a date with its time.
     */
    override fun convertFromServerDate(date: String): Long? =
        parse(date, DateTimeFormats.DATE_TIME_FORMAT, timeZone(true)) ?: parse(date, DateTimeFormats.DATE_FORMAT)

    /**
     * A time alone is read on today's date: on 1 January 1970 the institution's zone may have had
     * another offset than today (London kept summer time all that winter).
     */
    private fun parseTime(time: String, pattern: String): Long? = timeZone(true).let { zone ->
        parse(format(DateTimeFormats.DATE_FORMAT, zone).format(System.currentTimeMillis()) + " " + time,
            DateTimeFormats.DATE_FORMAT + " " + pattern, zone)
    }

    override fun convertFromServerTime(time: String): Long? = parseTime(time, DateTimeFormats.TIME_FORMAT)

    override fun convertFromServerTimeWithoutSeconds(time: String): Long? =
        parseTime(time, DateTimeFormats.TIME_HOURS_AND_MINUTES_FORMAT)

    /**
     * The time part of a date-time, or a time alone, with or without seconds.
     */
    override fun convertFromServerTimeOnly(time: String): Long? {
        val timePart = time.trim().substringAfterLast(" ")
        return convertFromServerTime(timePart) ?: convertFromServerTimeWithoutSeconds(timePart)
    }

    override fun convertFromServer(dateTime: String, format: String): Long? = parse(dateTime, format)

    override fun isToday(date: String): Boolean =
        convertFromServerDate(date)?.let { LocalDate(it) == LocalDate.now() } ?: false

    override fun isFutureDate(date: String): Boolean =
        convertFromServerDate(date)?.let { LocalDate(it).isAfter(LocalDate.now()) } ?: false

    /**
     * Within a week the text tells how long ago it was and the flag is false; older moments (or
     * ones that can't be read) give an empty text and true, so callers show the date and time.
     */
    override fun getTimePeriodTextText(dateTime: String, onSuccess: (String, Boolean) -> Unit) {
        val millis = convertFromServerDate(dateTime)
        val period: PeriodDisplay? = millis?.periodDisplay()
        if (period == null || period.type < 3) {
            onSuccess("", true)
            return
        }
        onSuccess(
            when (period.type) {
                3 -> stringProvider.numberDaysAgo(period.period)
                4 -> stringProvider.numberHoursAgo(period.period)
                5 -> stringProvider.numberMinutesAgo(period.period)
                else -> stringProvider.numberSecondsAgo(period.period)
            }, false
        )
    }

    override fun convertDateToYearsMonths(date: Long): Pair<Int, Int> {
        val age = Period(LocalDate(date), LocalDate.now(), PeriodType.yearMonthDay())
        return Pair(age.years, age.months)
    }

    /**
     * The institution's time format; 24-hour when it has none.
     */
    override fun getTimeDisplayFormat(): String =
        institute.timeFormat.takeIf { it.isNotEmpty() } ?: DateTimeFormats.TIME_HOURS_AND_MINUTES_FORMAT
}
