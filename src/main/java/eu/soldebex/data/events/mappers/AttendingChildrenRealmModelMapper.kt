/*
 * Copies the four attendance fields between the Realm row and the domain AttendingChildren.
 * Arguments are positional with no defaults, so constructor order must match on both sides or
 * values land in the wrong fields.
 */
package eu.soldebex.data.events.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AttendingChildren
import eu.soldebex.data.realm.entities.AttendingChildrenModelRealm

class AttendingChildrenRealmModelMapper : ModelMapper<AttendingChildrenModelRealm, AttendingChildren> {

    override fun mapFrom(from: AttendingChildrenModelRealm): AttendingChildren =
        AttendingChildren(from.childId, from.childName, from.isAttending, from.attendingNote)

    override fun mapTo(to: AttendingChildren): AttendingChildrenModelRealm =
        AttendingChildrenModelRealm(to.childId, to.childName, to.isAttending, to.attending_note)
}
