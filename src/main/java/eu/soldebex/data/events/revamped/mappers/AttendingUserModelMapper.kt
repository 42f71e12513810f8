/*
 * Converts a remote attending-user record into the domain AttendingUser, filling in defaults for
 * missing fields.
 */
package eu.soldebex.data.events.revamped.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AttendingUser
import eu.soldebex.data.entities.AttendingUserRemote

class AttendingUserModelMapper : ModelMapper<AttendingUserRemote, AttendingUser> {

    /**
     * Each null field falls back on its own: text becomes an empty string, flags become false, and
     * the id and head counts become zero.
     */
    override fun mapFrom(from: AttendingUserRemote): AttendingUser = AttendingUser(
            name = from.name ?: "",
            avatar = from.avatar ?: "",
            isReplied = from.isReplied ?: false,
            isAttending = from.isAttending ?: false,
            comment = from.comment ?: "",
            id = from.id ?: 0,
            children = from.children ?: 0,
            adults = from.adults ?: 0,
            isWithdrawn = from.isWithdrawn ?: false
    )

    override fun mapTo(to: AttendingUser): AttendingUserRemote {
        TODO("not implemented")
    }
}
