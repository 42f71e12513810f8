/*
 * Builds a domain EventClassReply from its remote form, and the injected attending-user mapper
 * converts every entry in both the staff and children lists.
 */
package eu.soldebex.data.events.revamped.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AttendingUser
import com.soldebex.domain.entities.EventClassReply
import eu.soldebex.data.entities.AttendingUserRemote
import eu.soldebex.data.entities.EventClassReplyRemote

internal class ClassEventReplyMapper(
        private val attendingUserReplyMapper: ModelMapper<AttendingUserRemote, AttendingUser>
) : ModelMapper<EventClassReplyRemote, EventClassReply> {

    override fun mapFrom(from: EventClassReplyRemote): EventClassReply {
        // A missing list becomes an empty list rather than null, so a class with no staff reported
        // still maps, and a missing name becomes an empty string.
        return EventClassReply(
                name = from.name ?: "",
                staff = from.staff?.mapFromWith(attendingUserReplyMapper) ?: listOf(),
                children = from.children?.mapFromWith(attendingUserReplyMapper) ?: listOf()
        )
    }

    override fun mapTo(to: EventClassReply): EventClassReplyRemote {
        TODO("not implemented")
    }
}
