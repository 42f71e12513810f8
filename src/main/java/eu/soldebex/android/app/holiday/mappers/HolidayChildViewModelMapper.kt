/*
 * Copies a child's holiday reply fields one to one between HolidayChildModel and
 * HolidayChildModelView in both directions, deriving nothing. weeks is passed through as it is,
 * with no week mapper, so both classes must declare it with the same type. A field added to either
 * class has to be added in both functions here.
 */
package eu.soldebex.android.app.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.HolidayChildModel
import eu.soldebex.android.app.entities.HolidayChildModelView

class HolidayChildViewModelMapper : ModelMapper<HolidayChildModel, HolidayChildModelView> {

    override fun mapFrom(from: HolidayChildModel) = HolidayChildModelView(
        childId = from.childId,
        name = from.name,
        image = from.image,
        className = from.className,
        weeks = from.weeks,
        isReplied = from.isReplied,
        isAttending = from.isAttending,
        attendingCount = from.attendingCount,
        totalDays = from.totalDays,
        from = from.from,
        to = from.to,
        isFullDay = from.isFullDay,
        parentAllDayComment = from.parentAllDayComment
    )

    /**
     * The arguments are named, so the order differing from mapFrom (isFullDay before from and to)
     * has no effect.
     */
    override fun mapTo(to: HolidayChildModelView) = HolidayChildModel(
        childId = to.childId,
        name = to.name,
        image = to.image,
        className = to.className,
        weeks = to.weeks,
        isReplied = to.isReplied,
        isAttending = to.isAttending,
        attendingCount = to.attendingCount,
        totalDays = to.totalDays,
        isFullDay = to.isFullDay,
        from = to.from,
        to = to.to,
        parentAllDayComment = to.parentAllDayComment
    )
}
