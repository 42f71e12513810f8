/*
 * Maps a remote calendar day to CalendarDaysModel, filling only its list of day items through the
 * injected item mapper.
 */
package eu.soldebex.data.calendar

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarDaysModel

import eu.soldebex.data.entities.CalendarDayItemsRemoteModel
import eu.soldebex.data.entities.CalendarDaysRemoteModel

class CalendarDaysRemoteModelMapper(
    private var calendarDayItemsRemoteModelMapper: UniModelMapper<CalendarDayItemsRemoteModel, CalendarDayItemsModel>
) : UniModelMapper<CalendarDaysRemoteModel, CalendarDaysModel> {

    override fun mapFrom(from: CalendarDaysRemoteModel): CalendarDaysModel {
        // Only calendarDayItems is set, so any other builder field keeps the builder's default; a
        // null remote list gives an empty list.
        return CalendarDaysModel.Builder()
            .calendarDayItems(
                if (from.calendarDayItemsRemoteModel != null)
                    mapFromWith(
                        from.calendarDayItemsRemoteModel,
                        calendarDayItemsRemoteModelMapper
                    )
                else listOf()
            )
            .build()
    }
}
