/*
 * Converts a remote event reply into the domain EventReplies through its builder, filling in
 * defaults for missing fields and turning the raw type text into an enum.
 */
package eu.soldebex.data.events.revamped.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.EventReplies
import eu.soldebex.core.domain.extension.toBoolean
import eu.soldebex.data.entities.EventRepliesRemoteModel

class EventReplyMapper: ModelMapper<EventRepliesRemoteModel, EventReplies> {



    override fun mapFrom(from: EventRepliesRemoteModel): EventReplies = with(EventReplies.Builder()) {
            id(from.id ?: "")
            name(from.name ?: "")
            avatar(from.avatar ?: "")
            comment(from.comment ?: "")
            textDisplay(from.textDisplay ?: "")
            // isAttending is converted with the core toBoolean extension, and null gives false.
            // The next two setters, replied and hasReply, both take the same isReplied value.
            attending(from.isAttending?.toBoolean() ?: false)
            replied(from.isReplied ?: false)
            hasReply(from.isReplied ?: false)
            totalChildren(from.totalChildren ?: 0)
            totalAdult(from.totalAdult ?: 0)
            type(mapType(from.type ?: ""))
        }.build()

    override fun mapTo(to: EventReplies): EventRepliesRemoteModel {
        TODO("not implemented")
    }


    private fun mapType(type: String): EventReplies.TYPE {
        // Matching ignores case, so "Staff" gives STAFF. "children", an empty string and any other
        // text all give CHILDREN.
        return when (type.toLowerCase()) {
            "staff" -> EventReplies.TYPE.STAFF
            "children" -> EventReplies.TYPE.CHILDREN
            else -> EventReplies.TYPE.CHILDREN
        }
    }
}
