/*
 * Builds a domain EventReplySection from a server section. It keeps the name and type and maps
 * every reply in it with the injected reply mapper.
 */
package eu.soldebex.data.events.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.EventReply
import com.soldebex.domain.entities.EventReplySection
import eu.soldebex.data.entities.EventReplyRemote
import eu.soldebex.data.entities.EventReplySectionRemote

class EventReplySectionRemoteModelMapper(
    private val eventReplyModelMapper: ModelMapper<EventReplyRemote, EventReply>
) : ModelMapper<EventReplySectionRemote, EventReplySection> {

    override fun mapFrom(from: EventReplySectionRemote): EventReplySection {
        return EventReplySection(
            from.name,
            from.type,
            from.replies.mapFromWith(eventReplyModelMapper)
        )
    }

    override fun mapTo(to: EventReplySection): EventReplySectionRemote {
        TODO("not implemented")
    }
}
