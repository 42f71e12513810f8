/*
 * Converts a remote week payload into a domain CalendarWeekModel, replacing each null string field
 * with an empty string and a null day list with an empty list. The year is derived from startDate
 * through the DateFormatter. Each day's date comes from offsetting startDate by that day's
 * position in the list. The injected day mapper supplies only each day's items.
 */
package eu.soldebex.data.calendar

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.CalendarDaysModel
import com.soldebex.domain.entities.CalendarWeekModel

import eu.soldebex.data.entities.CalendarDaysRemoteModel
import eu.soldebex.data.entities.CalendarWeekRemoteModel

class CalenderWeekRemoteModelMapper(private var calendarDaysRemoteModelMapper: UniModelMapper<in CalendarDaysRemoteModel, CalendarDaysModel>,
                                    var dateFormatter: DateFormatter)
    : UniModelMapper<CalendarWeekRemoteModel, CalendarWeekModel> {
    override fun mapFrom(from: CalendarWeekRemoteModel): CalendarWeekModel {
        // The same year value is used both on the week and on every day model built below.
        val year = dateFormatter.getYearFromDate(from.startDate ?: "")
        return CalendarWeekModel.Builder()
                .week(from.week ?: "")
                .year(year)
                .currentDay(from.currentDay ?: "")
                .startDate(from.startDate ?: "")
                .startDay(from.startDay ?: "")
                .endDay(from.endDay ?: "")
                .weekDays(mapWeekDays(from.startDate ?: "", from.week
                        ?: "", year, from.calendarDayRemoteModel ?: emptyList()))
                .build()
    }

    /**
     * The startDay parameter receives from.startDate, not from.startDay.
     */
    private fun mapWeekDays(startDay: String, week: String, year: String,
                            calendarDaysRemoteModelList: List<CalendarDaysRemoteModel>)
            : List<CalendarDaysModel> {
        // The date comes from the index, not from the remote day: index 0 gets startDate and index
        // 2 gets startDate plus two days. Only calendarDayItems is kept from the injected mapper's
        // result.
        return calendarDaysRemoteModelList.mapIndexed { index, rm ->
            CalendarDaysModel(dateFormatter.addDayToDate(startDay, index), week, year,
                    rm.mapFromWith(calendarDaysRemoteModelMapper).calendarDayItems
            )
        }
    }
}
