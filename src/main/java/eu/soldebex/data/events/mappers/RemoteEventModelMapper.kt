/*
 * Converts server event records into domain Event objects and back, handing recipients, replies
 * and the Zoom meeting to the injected mappers. mapFrom turns missing text into empty strings,
 * reads "1" flags as true, parses the numeric difference, and builds a display date-time text
 * through a callback from the date parser. mapTo writes booleans back as "1" or "0" and the
 * difference as text.
 */
package eu.soldebex.data.events.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AttendingChildren
import com.soldebex.domain.entities.Event
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.ZoomMeetingModel
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.AttendingChildrenRemote
import eu.soldebex.data.entities.EventModelRemoteData
import eu.soldebex.data.entities.RecipientRemote
import eu.soldebex.data.entities.ZoomMeetingRemoteModel

class RemoteEventModelMapper(
        private val recipientRemoteModelMapper: ModelMapper<RecipientRemote, Recipient>,
        private val attendingChildrenRemoteModelMapper: ModelMapper<AttendingChildrenRemote, AttendingChildren>,
        private val zoomMeetingMapper: ModelMapper<ZoomMeetingRemoteModel, ZoomMeetingModel>,
        private val dateParser: DateTimeParser,
        private val dateTimeFormatter: DateFormatter
) : ModelMapper<EventModelRemoteData, Event> {

    override fun mapFrom(from: EventModelRemoteData): Event {
        // A missing or unparseable dateTime gives -1L, and that value is still handed to the
        // formatter in the flagged branch below.
        val startTimeInLong = dateParser.convertFromServerDate(from.dateTime.orEmpty()) ?: -1L
        // The callback assigns this value and it is read only after that call returns, so the
        // Event relies on the callback running before getTimePeriodTextText returns.
        var startDateTimeChanged = ""
        // Use the formatted absolute date and time when flagged, otherwise the period text as given
        dateParser.getTimePeriodTextText(from.dateTime.orEmpty()) { periodText, periodCode ->
            startDateTimeChanged = if (periodCode) {
                // The result is the date text, one space, then the time text, both formatted from
                // the same millisecond value.
                dateTimeFormatter.formatDisplayDate(startTimeInLong) + " " + dateTimeFormatter.formatDisplayTime(startTimeInLong)
            } else
                periodText
        }

        // Arguments are positional, so their order must match the Event constructor. Null lists
        // become empty lists. A difference of null or "abc" becomes 0 and "12" becomes 12.
        // canDelete uses toBoolean, so only "true" in any letter case gives true, while the "1"
        // flags go through mapString. A null zoomMeeting becomes a default ZoomMeetingModel.
        return Event(
                from.id.orEmpty(),
                "",
                from.title.orEmpty(),
                from.description.orEmpty(),
                from.recipients?.mapFromWith(recipientRemoteModelMapper) ?: emptyList(),
                from.date.orEmpty(),
                from.startTime.orEmpty(),
                from.endTime.orEmpty(), mapString(from.rsvbRequired),
                from.eventFor.orEmpty(),
                from.replyDate.orEmpty(), mapString(from.sendReminder),
                from.photo.orEmpty(),
                from.remainingRecipients.orEmpty(),
                from.totalInvitedChildren.orEmpty(),
                from.totalInvitedAdults.orEmpty(),
                from.replied.orEmpty(),
                mapString(from.canReply),
                from.extra_children.orEmpty(),
                from.extra_adults.orEmpty(),
                from.replies?.mapFromWith(attendingChildrenRemoteModelMapper) ?: emptyList(),
                from.difference?.toIntOrNull() ?: 0,
                from.recipientsCanReply?.mapFromWith(recipientRemoteModelMapper) ?: emptyList(),
                startDateTimeChanged,
                from.canDelete?.toBoolean() ?: false,
                from.zoomMeeting?.mapFromWith(zoomMeetingMapper) ?: ZoomMeetingModel(),
                from.dateTime.orEmpty()
        )
    }

    /**
     * Title and photo are written into their own positions of the remote model, and difference is sent as its
     * decimal text, so 0 becomes "0".
     */
    override fun mapTo(to: Event): EventModelRemoteData {
        // This order differs from the Event order; for example, remainingRecipients comes right
        // after recipients, so a change here must follow EventModelRemoteData's own parameter
        // order.
        return EventModelRemoteData(
                to.id,
                to.title,
                to.description,
                to.recipients.mapToWith(recipientRemoteModelMapper),
                to.remainingRecipients,
                to.date, to.startTime,
                to.endTime,
                mapString(to.rsvbRequired),
                to.eventFor,
                to.replyDate,
                mapString(to.sendReminder),
                to.totalInvitedChildren,
                to.totalInvitedAdults, to.photo,
                to.replied,
                mapString(to.canReply), to.extra_children,
                to.extra_adults,
                to.replies.mapToWith(attendingChildrenRemoteModelMapper),
                to.difference.toString(),
                to.recipientsCanReply.mapToWith(recipientRemoteModelMapper),
                to.dateTimeText,
                mapString(to.canDelete),
                to.zoomMeeting.mapToWith(zoomMeetingMapper),
                to.dateTime
        )
    }

    /**
     * Only the exact text "1" is true; null, "0" and "true" are all false.
     */
    private fun mapString(string: String?) = string == "1"

    /**
     * Only true gives "1"; both false and null give "0", so a "1" read by the other overload comes
     * back as "1".
     */
    private fun mapString(state: Boolean?) = if (state == true) "1" else "0"
}
