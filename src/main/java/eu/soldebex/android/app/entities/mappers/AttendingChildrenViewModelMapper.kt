/*
 * Copies attendance data between the domain form and the view form field by field, in both
 * directions, so mapTo(mapFrom(x)) gives back equal field values.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AttendingChildren

import eu.soldebex.android.app.entities.AttendingChildrenView

class AttendingChildrenViewModelMapper : ModelMapper<AttendingChildren, AttendingChildrenView> {

    override fun mapFrom(from: AttendingChildren): AttendingChildrenView = AttendingChildrenView(
        childId = from.childId,
        childName = from.childName,
        isAttending = from.isAttending,
        attending_note = from.attending_note
    )

    /**
     * Mirror of mapFrom. A field added to one class must be added to both functions, or it is lost
     * on a round trip.
     */
    override fun mapTo(to: AttendingChildrenView): AttendingChildren = AttendingChildren(
        childId = to.childId,
        childName = to.childName,
        isAttending = to.isAttending,
        attending_note = to.attending_note
    )
}
