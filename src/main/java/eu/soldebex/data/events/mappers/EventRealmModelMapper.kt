/*
 * Converts a domain Event to and from its Realm storage model, matching fields by position in each
 * constructor. Both recipient lists use recipientRealmModelMapper and the replies list uses
 * attendingChildrenRealmModelMapper. In the storage direction each mapped list is wrapped in a
 * RealmList. Both mappers are public vars, so they can be replaced after construction.
 */
package eu.soldebex.data.events.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AttendingChildren
import com.soldebex.domain.entities.Event
import com.soldebex.domain.entities.Recipient
import eu.soldebex.data.realm.base.toRealmList
import eu.soldebex.data.realm.entities.AttendingChildrenModelRealm
import eu.soldebex.data.realm.entities.EventModelRealm
import eu.soldebex.data.realm.entities.RecipientRealm

class EventRealmModelMapper(
    var recipientRealmModelMapper: ModelMapper<RecipientRealm, Recipient>,
    var attendingChildrenRealmModelMapper: ModelMapper<AttendingChildrenModelRealm, AttendingChildren>
) : ModelMapper<EventModelRealm, Event> {

    /**
     * Recipients and recipientsCanReply are mapped separately with the same recipient mapper, so
     * each one becomes its own RealmList.
     */
    override fun mapTo(to: Event): EventModelRealm {

        return EventModelRealm(
            to.id,
            "",
            to.title,
            to.description,
            to.recipients.mapToWith(recipientRealmModelMapper).toRealmList(),
            to.remainingRecipients,
            to.date,
            to.date,
            to.date,
            to.date,
            to.startTime,
            to.endTime,
            to.rsvbRequired,
            to.eventFor,
            to.replyDate,
            to.sendReminder,
            to.totalInvitedChildren,
            to.totalInvitedAdults,
            to.photo,
            to.replied,
            to.canReply,
            to.extra_children,
            to.extra_adults,
            to.replies.mapToWith(attendingChildrenRealmModelMapper).toRealmList(),
            to.difference,
            to.recipientsCanReply.mapToWith(recipientRealmModelMapper).toRealmList(),
            to.dateTimeText,
            to.canDelete,
            to.replies.isEmpty()
        )
    }

    /**
     * Builds the domain Event from the stored fields. The stored lists come back as plain lists
     * through mapFromWith, and the flag computed from replies.isEmpty() during storage is not read
     * here.
     */
    override fun mapFrom(from: EventModelRealm): Event {

        return Event(
            from.id,
            "",
            from.title,
            from.description,
            from.recipients.mapFromWith(recipientRealmModelMapper),
            from.date,
            from.startTime,
            from.endTime,
            from.rsvbRequired,
            from.eventFor,
            from.replyDate,
            from.sendReminder,
            from.photo,
            from.remainingRecipients,
            from.totalInvitedAdults,
            from.totalInvitedChildren,
            from.replied,
            from.canReply,
            from.extra_children,
            from.extra_adults,
            from.replies.mapFromWith(attendingChildrenRealmModelMapper),
            from.difference,
            from.recipientsCanReply.mapFromWith(recipientRealmModelMapper),
            from.dateTimeText,
            from.canDelete
        )
    }
}
