/*
 * Converts one holiday day between remote and domain form. DateTimeParser turns the server date
 * into a number and back.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.HolidayDay

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.HolidayDayRemote

/**
 * The day travels as a server date ("dd/MM/yyyy"); an unparseable one becomes -1.
 */
class HolidayDayRemoteModelMapper(
    private val dateTimeParser: DateTimeParser
) : ModelMapper<HolidayDayRemote, HolidayDay> {

    /**
     * Absent enabled, closed and selected flags read as false and an absent closedType as empty,
     * so a bare date becomes a plain, unselected day.
     */
    override fun mapFrom(from: HolidayDayRemote): HolidayDay = HolidayDay.Builder()
        .date(dateTimeParser.convertFromServerDate(from.date.orEmpty()) ?: -1)
        .comment(from.comment.orEmpty())
        .enabled(from.enabled ?: false)
        .closed(from.closed ?: false)
        .selected(from.selected ?: false)
        .closedType(from.closedType.orEmpty())
        .build()

    /**
     * date goes back through convertToServerDate; the other fields are copied unchanged.
     */
    override fun mapTo(to: HolidayDay) = HolidayDayRemote(
        date = dateTimeParser.convertToServerDate(to.date),
        comment = to.comment,
        enabled = to.enabled,
        closed = to.closed,
        selected = to.selected,
        closedType = to.closedType
    )
}
