/*
 * Converts one coming child between its domain model and its view form, copying every field across
 * and turning the two times between epoch-millisecond numbers and display text through the
 * injected DateFormatter.
 */
package eu.soldebex.android.app.domain.holiday

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.HolidayComingChildModel

import eu.soldebex.android.app.entities.HolidayComingChildView

class ComingChildModelMapper(
    val dateFormatter: DateFormatter
) : ModelMapper<HolidayComingChildModel, HolidayComingChildView>{
    /**
     * A blank from or to string becomes 0 instead of being parsed, so a view with from = "" yields
     * a model with from = 0.
     */
    override fun mapTo(to: HolidayComingChildView) = HolidayComingChildModel(
        id = to.id,
        className = to.className,
        name = to.name,
        image = to.image,
        comment = to.comment,
        isWithDrawn = to.isWithDrawn,
        from = if (to.from.isBlank()) 0 else dateFormatter.getTimeInMillisFromTimeDisplayFormat(to.from),
        to = if (to.to.isBlank()) 0 else dateFormatter.getTimeInMillisFromTimeDisplayFormat(to.to),
        isFullDay = to.isFullDay,
        age = to.age
    )

    /**
     * A time of 0 millis is shown as an empty string, mirroring mapTo; the unnamed fifth argument
     * is always false, and mapTo never reads it back.
     */
    override fun mapFrom(from: HolidayComingChildModel) = HolidayComingChildView(
        id = from.id,
        className = from.className,
        name = from.name,
        image = from.image,
        false,
        comment = from.comment,
        isWithDrawn = from.isWithDrawn,
        from = if (from.from != 0L) dateFormatter.formatTimeInInstituteTime(from.from) else "",
        to = if (from.to != 0L) dateFormatter.formatTimeInInstituteTime(from.to) else "",
        isFullDay = from.isFullDay,
        age = from.age
    )

}
