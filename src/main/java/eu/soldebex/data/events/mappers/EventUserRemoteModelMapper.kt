/*
 * Maps a server attendee to a domain EventUser, turning a null id, name, avatar or className into
 * an empty string. Only the server-to-domain direction is provided.
 */
package eu.soldebex.data.events.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EventUser
import eu.soldebex.data.entities.EventUserRemote

class EventUserRemoteModelMapper : ModelMapper<EventUserRemote, EventUser> {

    override fun mapFrom(from: EventUserRemote): EventUser {
        return EventUser.Builder()
            .id(from.id ?: "")
            .name(from.name ?: "")
            .avatar(from.avatar ?: "")
            .className(from.className ?: "")
            .build()
    }

    override fun mapTo(to: EventUser): EventUserRemote {
        TODO("not implemented")
    }
}
