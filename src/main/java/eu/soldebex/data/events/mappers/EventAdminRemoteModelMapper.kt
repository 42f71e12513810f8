/*
 * Turns the server's nullable admin view of an event into a domain EventAdmin through its builder,
 * so that no field of the result is left null. Missing text becomes an empty string, missing
 * counts become 0, missing flags become false and missing lists become empty lists. Nested lists
 * go to three injected mappers: one for recipients, one for admin reply sections, and one shared
 * by all six attendee lists. Conversion is only from server to domain.
 */
package eu.soldebex.data.events.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.EventAdmin
import com.soldebex.domain.entities.EventReplySection
import com.soldebex.domain.entities.EventUser
import com.soldebex.domain.entities.Recipient
import eu.soldebex.core.domain.lang.toBoolean
import eu.soldebex.data.entities.EventAdminRemote
import eu.soldebex.data.entities.EventReplySectionRemote
import eu.soldebex.data.entities.EventUserRemote
import eu.soldebex.data.entities.RecipientRemote

class EventAdminRemoteModelMapper(
    private val recipientsModelMapper: ModelMapper<RecipientRemote, Recipient>,
    private val userModelMapper: ModelMapper<EventUserRemote, EventUser>,
    private val adminRepliesModelMapper: ModelMapper<EventReplySectionRemote, EventReplySection>
) : ModelMapper<EventAdminRemote, EventAdmin> {

    override fun mapFrom(from: EventAdminRemote): EventAdmin {
        return EventAdmin.Builder()
            .id(from.id ?: "")
            .institutionId(from.instituteId ?: "")
            .title(from.title ?: "")
            .description(from.description ?: "")
            .recipients(from.recipients?.mapFromWith(recipientsModelMapper) ?: emptyList())
            .date(from.date ?: "")
            .startTime(from.startTime ?: "")
            .endTime(from.endTime ?: "")
            .reservationRequired(from.rsvbRequired?.toInt()?.toBoolean() ?: false)
            .eventFor(from.eventFor ?: "")
            .replyDate(from.replyDate ?: "")
            .sendReminder(from.sendReminder?.toInt()?.toBoolean() ?: false)
            .totalInvitedAdults(from.totalInvitedAdults ?: 0)
            .totalInvitedChildren(from.totalInvitedChildren ?: 0)
            .remainingRecipients(from.remainingRecipients ?: 0)
            .photo(from.photo ?: "")
            .extraChildren(from.extraChildren ?: 0)
            .extraAdults(from.extraAdults ?: 0)
            .adminReplies(from.adminReplies?.mapFromWith(adminRepliesModelMapper) ?: emptyList())
            .attendingChildrenCount(from.attendingChildrenCount ?: 0)
            .attendingStaffCount(from.attendingStaffCount ?: 0)
            .attendingChildren(from.attendingChildren?.mapFromWith(userModelMapper) ?: emptyList())
            .attendingStaff(from.attendingStaff?.mapFromWith(userModelMapper) ?: emptyList())
            .notAttendingChildrenCount(from.notAttendingChildrenCount ?: 0)
            .notAttendingStaffCount(from.notAttendingStaffCount ?: 0)
            .notAttendingChildren(from.notAttendingChildren?.mapFromWith(userModelMapper) ?: emptyList())
            .notAttendingStaff(from.notAttendingStaff?.mapFromWith(userModelMapper) ?: emptyList())
            .didNotReplyChildrenCount(from.didNotReplyChildrenCount ?: 0)
            .didNotReplyStaffCount(from.didNotReplyStaffCount ?: 0)
            .didNotReplyChildren(from.didNotReplyChildren?.mapFromWith(userModelMapper) ?: emptyList())
            .didNotReplyStaff(from.didNotReplyStaff?.mapFromWith(userModelMapper) ?: emptyList())
            .canDelete(from.canDelete ?: false)
            .daysUntilReply(from.difference ?: 0)
            .build()
    }

    override fun mapTo(to: EventAdmin): EventAdminRemote {
        TODO("not implemented")
    }
}
