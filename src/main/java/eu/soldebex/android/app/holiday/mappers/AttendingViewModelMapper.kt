/*
 * Copies the seven attending fields one to one between AttendingModel and AttendingView in both
 * directions, with no defaults or conversions.
 */
package eu.soldebex.android.app.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AttendingModel
import eu.soldebex.android.app.entities.AttendingView

class AttendingViewModelMapper : ModelMapper<AttendingModel, AttendingView> {

    override fun mapFrom(from: AttendingModel) = AttendingView(
        id = from.id,
        name = from.name,
        isAttending = from.isAttending,
        image = from.image,
        dayId = from.dayId,
        onLeave = from.onLeave,
        comment = from.comment
    )

    override fun mapTo(to: AttendingView) = AttendingModel(
        id = to.id,
        name = to.name,
        isAttending = to.isAttending,
        image = to.image,
        dayId = to.dayId,
        onLeave = to.onLeave,
        comment = to.comment
    )
}
