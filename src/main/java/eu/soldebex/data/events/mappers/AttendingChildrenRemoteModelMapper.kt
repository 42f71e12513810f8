/*
 * Converts one child's attendance between the remote request shape and the domain model.
 */
package eu.soldebex.data.events.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AttendingChildren
import eu.soldebex.data.entities.AttendingChildrenRemote

class AttendingChildrenRemoteModelMapper : ModelMapper<AttendingChildrenRemote, AttendingChildren> {

    /**
     * Fills gaps from the server: a null id or name becomes "" and a null isAttending becomes
     * false. The note passes through unchanged.
     */
    override fun mapFrom(from: AttendingChildrenRemote): AttendingChildren = AttendingChildren(
        childId = from.childId.orEmpty(),
        childName = from.childName.orEmpty(),
        isAttending = from.isAttending ?: false,
        attending_note = from.attendingNote
    )

    /**
     * Copies all four fields back unchanged, the note included.
     */
    override fun mapTo(to: AttendingChildren): AttendingChildrenRemote = AttendingChildrenRemote(
        childId = to.childId,
        childName = to.childName,
        isAttending = to.isAttending,
        attendingNote = to.attending_note
    )
}
