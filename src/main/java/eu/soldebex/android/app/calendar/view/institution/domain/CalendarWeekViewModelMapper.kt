/*
 * Maps a domain week into the week header view together with its day views. Each view is tagged
 * with the adapter's item type, so the calendar list can pick the right layout.
 */
package eu.soldebex.android.app.calendar.view.institution.domain

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarWeekModel
import eu.soldebex.android.app.calendar.presentation.CalendarAdapter
import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.CalendarDayModelView
import eu.soldebex.android.app.entities.CalendarWeekModelView
import org.joda.time.LocalDate

class CalendarWeekViewModelMapper(
    private val calendarDayItemsMapper: UniModelMapper<CalendarDayItemsModel, CalendarDayItemsModelView>
) : UniModelMapper<CalendarWeekModel, CalendarWeekModelView> {

    override fun mapFrom(from: CalendarWeekModel): CalendarWeekModelView {
        // A blank date leaves dayName and dayOfMonth null. Any other date is parsed by Joda's
        // LocalDate and gives the short weekday name and the day number; for example, day 7 gives
        // "7".
        val days = from.calendarDays.map { day ->
            val date = day.date.takeIf { it.isNotBlank() }?.let { LocalDate(it) }
            CalendarDayModelView(
                date = day.date,
                type = CalendarAdapter.DAY_ITEM_TYPE,
                week = day.week,
                year = day.year,
                dayName = date?.dayOfWeek()?.asShortText,
                dayOfMonth = date?.dayOfMonth?.toString(),
                itemCalendars = day.calendarDayItems.mapFromWith(calendarDayItemsMapper).toMutableList()
            )
        }
        // The id joins the year digits and the week digits as text; for example, year 7 and week
        // 12 give 712. Text that does not parse as an Int gives 0. isCurrentWeek is true when any
        // mapped day reports isToday.
        return CalendarWeekModelView(
            id = "${from.year}${from.week}".toIntOrNull() ?: 0,
            week = from.week,
            year = from.year,
            currentDay = from.currentDay,
            startDate = from.startDate,
            startDay = from.startDay,
            endDay = from.endDay,
            calendarDayViews = days.toMutableList(),
            isCurrentWeek = days.any { it.isToday },
            type = CalendarAdapter.WEEK_ITEM_TYPE
        )
    }
}
