/*
 * Converts a domain holiday day to its view form and back, using the injected date formatter.
 */
package eu.soldebex.android.app.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.HolidayDay
import eu.soldebex.android.app.entities.HolidayDayView

class HolidayDayViewModelMapper(private val dateFormatter: DateFormatter) : ModelMapper<HolidayDay, HolidayDayView> {

    /**
     * The formatter derives the day name and day number from the date; every other field is copied
     * as it is.
     */
    override fun mapFrom(from: HolidayDay): HolidayDayView = HolidayDayView.Builder()
        .date(from.date)
        .dayName(dateFormatter.getDayName(from.date))
        .dayNumber(dateFormatter.getDay(from.date))
        .comment(from.comment)
        .enabled(from.enabled)
        .closed(from.closed)
        .selected(from.selected)
        .closedType(from.closedType)
        .build()

    /**
     * The derived day name and number are dropped, so mapping a view back keeps only the fields
     * the domain day holds.
     */
    override fun mapTo(to: HolidayDayView) = HolidayDay(
        date = to.date,
        comment = to.comment,
        enabled = to.enabled,
        closed = to.closed,
        selected = to.selected,
        closedType = to.closedType
    )
}
