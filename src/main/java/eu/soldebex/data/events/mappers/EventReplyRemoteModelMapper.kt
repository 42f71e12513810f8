/*
 * Maps one server reply into a domain EventReply through its builder. Only the server-to-domain
 * direction is provided.
 */
package eu.soldebex.data.events.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EventReply
import eu.soldebex.data.entities.EventReplyRemote

class EventReplyRemoteModelMapper : ModelMapper<EventReplyRemote, EventReply> {

    override fun mapFrom(from: EventReplyRemote): EventReply {
        return EventReply.Builder()
            .id(from.id)
            .name(from.name)
            .attending(from.attending > 0)
            .note(from.note)
            .extraChildrenCount(from.extraChildrenCount)
            .extraAdultsCount(from.extraAdultsCount)
            .build()
    }

    override fun mapTo(to: EventReply): EventReplyRemote {
        TODO("not implemented")
    }
}
