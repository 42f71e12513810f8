/*
 * Turns a month-overview response into a model of its date and types: a null date becomes empty
 * text and null types an empty list.
 */
package eu.soldebex.data.calendar

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.entities.CalendarMonthOverviewModel

import eu.soldebex.data.entities.CalendarMonthOverviewResponse

class CalendarMonthOverviewRemoteModelMapper : UniModelMapper<CalendarMonthOverviewResponse, CalendarMonthOverviewModel> {

    override fun mapFrom(from: CalendarMonthOverviewResponse): CalendarMonthOverviewModel =
        CalendarMonthOverviewModel(from.date ?: "", from.types ?: emptyList())
}
