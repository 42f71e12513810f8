/*
 * Builds the EventReplyRequest sent when replying to an event from a domain EventReplies, carrying
 * the id, head counts, comment and a type string.
 */
package eu.soldebex.data.events.revamped.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EventReplies
import com.soldebex.domain.entities.EventReplyRequest

internal class EventReplyRequestMapper : ModelMapper<EventReplies, EventReplyRequest> {

    override fun mapFrom(from: EventReplies): EventReplyRequest {
        return EventReplyRequest(
                chidrenId =  from.id.toInt(),
                children = from.totalChildren,
                adults = from.totalAdult,
                type = mapType(from.type),
                comment = from.comment
        )
    }

    override fun mapTo(to: EventReplyRequest): EventReplies {
        TODO("not implemented")
    }

    /**
     * Only STAFF maps to "staff". CHILDREN and any other type are sent as "child", which differs
     * from the "children" text that EventReplyMapper accepts on the way in.
     */
    private fun mapType(type: EventReplies.TYPE): String {
        return when (type) {
            EventReplies.TYPE.STAFF -> "staff"
            else -> "child"
        }
    }

}
