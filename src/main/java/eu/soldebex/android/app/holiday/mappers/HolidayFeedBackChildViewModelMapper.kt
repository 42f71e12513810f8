/*
 * Builds a child's holiday reply view. mapFrom gathers the days of all weeks into a map keyed by
 * date. months lays out the months from the earliest to the latest date as whole-week grids, and
 * day classifies each grid cell against that map.
 */
package eu.soldebex.android.app.holiday.mappers

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.DayModel
import com.soldebex.domain.entities.HolidayChildModel
import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.HolidayFeedBackChildModelView
import eu.soldebex.android.app.entities.HolidayFeedBackDayModelView
import eu.soldebex.android.app.entities.HolidayFeedbackMonthModelView
import org.joda.time.LocalDate

/**
 * A child's holiday reply, with its holiday days laid out as month grids (Monday first). Days the
 * holiday does not cover are out of range; days the child is on leave are sick or vacation days.
 */
class HolidayFeedBackChildViewModelMapper(private val dateFormatter: DateFormatter) :
    UniModelMapper<HolidayChildModel, HolidayFeedBackChildModelView> {

    override fun mapFrom(from: HolidayChildModel): HolidayFeedBackChildModelView {
        // Keyed by LocalDate so each grid cell can look up its day; if two days share a date, the
        // last one is kept.
        val holidayDays = from.weeks.flatMap { it.days }.associateBy { LocalDate(it.dayDate) }
        // The attending answer is passed on only once the child has replied; until then it is
        // null.
        return HolidayFeedBackChildModelView(
            childId = from.childId,
            name = from.name,
            image = from.image,
            className = from.className,
            isReplied = from.isReplied,
            isAttending = if (from.isReplied) from.isAttending else null,
            attendingCount = from.attendingCount,
            totalDays = from.totalDays,
            isFullDay = from.isFullDay,
            parentAllDayComment = from.parentAllDayComment,
            months = months(holidayDays, from.isReplied),
            fromTime = from.from,
            toTime = from.to,
            fromTimeDisplay = from.fromTimeDisplay,
            toTimeDisplay = from.toTimeDisplay
        )
    }

    private fun months(holidayDays: Map<LocalDate, DayModel>, isReplied: Boolean): List<HolidayFeedbackMonthModelView> {
        // Grids start on the first of the earliest day's month; with no days the result is empty.
        val first = holidayDays.keys.minOrNull()?.withDayOfMonth(1) ?: return emptyList()
        val last = holidayDays.keys.maxOrNull() ?: return emptyList()
        // There is one grid per month while its first day is not after the last day: days from 28
        // March to 3 May give March, April and May.
        return generateSequence(first) { it.plusMonths(1) }.takeWhile { !it.isAfter(last) }.map { month ->
            val lastOfMonth = month.dayOfMonth().withMaximumValue()
            // Joda weekdays run from Monday 1 to Sunday 7, so stepping back dayOfWeek - 1 days
            // reaches Monday: a month starting on a Wednesday (3) begins its grid two days
            // earlier.
            val firstShown = month.minusDays(month.dayOfWeek - 1)
            // The grid then runs on to Sunday: a month ending on a Thursday (4) gets three more
            // days.
            val lastShown = lastOfMonth.plusDays(DAYS_IN_WEEK - lastOfMonth.dayOfWeek)
            // Dates outside the grid's month get no day even when the holiday covers them, so they
            // show as out of range in that grid.
            HolidayFeedbackMonthModelView(
                generateSequence(firstShown) { it.plusDays(1) }.takeWhile { !it.isAfter(lastShown) }
                    .map { date -> day(date, month, holidayDays[date]?.takeIf { date.monthOfYear == month.monthOfYear }, isReplied) }.toList()
            )
        }.toList()
    }

    private fun day(date: LocalDate, month: LocalDate, day: DayModel?, isReplied: Boolean): HolidayFeedBackDayModelView {
        // The first match wins: a null onLeave counts as not on leave, and a leave type containing
        // sick, in any case, marks the day as sick.
        val dayType = when {
            day == null -> HolidayFeedBackDayModelView.DayType.OUT_OF_RANGE
            day.onLeave == true && day.leaveStatus?.type.orEmpty().contains("sick", ignoreCase = true) -> HolidayFeedBackDayModelView.DayType.SICK
            day.onLeave == true -> HolidayFeedBackDayModelView.DayType.VACATION
            else -> HolidayFeedBackDayModelView.DayType.NONE
        }
        val millis = date.toDate().time
        // A cell is preselected only when its day is ordinary and either no reply exists yet or
        // the reply has the child attending; cells without a day default to full day and -1 times.
        return HolidayFeedBackDayModelView(
            id = day?.id ?: NO_DAY_ID,
            dayDate = date,
            dayDateString = date.toString(),
            dayName = dateFormatter.getDayName(millis),
            dayNameDisplay = dateFormatter.formatDisplayDate(millis),
            dayIndex = if (day == null) NO_DAY_INDEX else date.dayOfWeek,
            inCurrentMonth = date.monthOfYear == month.monthOfYear,
            backgroundResID = R.drawable.circle_selector_360dp,
            disabledDayType = dayType,
            isAttending = day?.isAttending ?: false,
            isSelected = dayType == HolidayFeedBackDayModelView.DayType.NONE && (!isReplied || day?.isAttending == true),
            isFullDay = day?.isfullDay ?: true,
            fromTime = day?.from ?: -1L,
            toTime = day?.to ?: -1L,
            comment = day?.comment.orEmpty()
        )
    }

    companion object {
        private const val DAYS_IN_WEEK = 7

        /** The id of a grid day the holiday does not cover (the reply sends every day's id as a number). */
        private const val NO_DAY_ID = "0"

        /** The weekday of a grid day the holiday does not cover: it has no opening hours to keep to. */
        private const val NO_DAY_INDEX = 0
    }
}
