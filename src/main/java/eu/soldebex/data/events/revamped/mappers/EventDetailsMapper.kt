/*
 * Builds the domain EventDetails from the server's event-details response. Missing scalars default
 * to an empty string, zero or false. The raw server strings are kept next to display strings made
 * by the DateFormatter, and the DateTimeParser parses start and end times into numbers.
 * Recipients, replies, attachments and the Zoom meeting are passed to their injected mappers. The
 * eventFor text also decides the attendee type by comparing it with localized strings from the
 * string provider.
 */
package eu.soldebex.data.events.revamped.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.EventDetails.EventAttendeeType
import com.soldebex.domain.entities.EventReplies
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.ZoomMeetingModel
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.core.domain.presentation.language.IStringProvider
import eu.soldebex.data.entities.EventDetailsRemoteResponse
import eu.soldebex.data.entities.EventRepliesRemoteModel
import eu.soldebex.data.entities.RecipientRemote
import eu.soldebex.data.entities.ZoomMeetingRemoteModel

class EventDetailsMapper(
        private val recipientMapper: ModelMapper<RecipientRemote, Recipient>,
        private val repliesMapper: ModelMapper<EventRepliesRemoteModel, EventReplies>,
        private val attachmentMapper: ModelMapper<MediaModelRemote, MediaModel>,
        private val dateFormatter: DateFormatter,
        private val dateTimeParser: DateTimeParser,
        private val stringProvider: IStringProvider,
        private val zoomMeetingMapper: ModelMapper<ZoomMeetingRemoteModel, ZoomMeetingModel>
) : ModelMapper<EventDetailsRemoteResponse, EventDetails> {

    override fun mapFrom(from: EventDetailsRemoteResponse): EventDetails {
        // build is called on the value of the block's last expression, the zoomMeetingModel call,
        // so that setter must stay last and keep returning the builder.
        return with(EventDetails.Builder()) {
            id(from.id ?: "")
            institutionId(from.institutionId ?: "")
            title(from.title ?: "")
            date(from.date ?: "")
            // A missing time is passed to the parser as an empty string. If the parser returns
            // null, 0 is stored, so an event with no times looks the same as one at the parser's
            // zero value.
            startTime(dateTimeParser.convertFromServerTime(from.startTime ?: "") ?: 0)
            endTime(dateTimeParser.convertFromServerTime(from.endTime ?: "") ?: 0)
            replyDate(from.replyDate ?: "")
            description(from.description ?: "")
            // Display strings are derived from the same raw fields that are stored above, so the
            // formatter receives an empty string when the server leaves out the date.
            dateDisplay(dateFormatter.formatToEventDetailsFormat(from.date ?: ""))
            startTimeDisplay(dateFormatter.formatDisplayTime(from.startTime ?: ""))
            endTimeDisplay(dateFormatter.formatDisplayTime(from.endTime ?: ""))
            photo(from.photo ?: "")
            replyDateDisply(dateFormatter.formatToEventDetailsFormat(from.replyDate ?: ""))
            totalAttendingChildren(from.totalAttendingChildren ?: 0)
            totalAttendingAdults(from.totalAttendingAdults ?: 0)
            totalNoReplies(from.totalNoReplies ?: 0)
            recipient(from.recipientsList?.mapFromWith(recipientMapper) ?: listOf())
            replies(from.repliesList?.mapFromWith(repliesMapper) ?: listOf())
            replied(from.isReplied ?: false)
            isTimePassed(from.isTimePassed ?: false)
            eventFor(from.eventFor ?: "")
            isReminder(from.isReminder ?: false)
            eventAttendeeType(mapEventAttendeeType(from.eventFor ?: ""))
            replied(from.isReplied ?: false)
            isTimePassed(from.isTimePassed ?: false)
            authorizedToReply(from.authorizedToReply ?: false)
            isRSVP(from.isRSVP ?: false)
            replied(from.isReplied ?: false)
            attachments(from.attachments?.mapFromWith(attachmentMapper) ?: listOf())
            // A missing meeting becomes a default ZoomMeetingModel rather than null.
            zoomMeetingModel(from.zoomMeetingMeeting?.mapFromWith(zoomMeetingMapper) ?: ZoomMeetingModel())

        }.build()
    }

    override fun mapTo(to: EventDetails): EventDetailsRemoteResponse {
        TODO("not implemented")
    }

    /**
     * This is an exact, case-sensitive match against the provider's localized texts, so eventFor
     * must carry those exact strings. An empty or unknown value counts as both children and
     * adults.
     */
    private fun mapEventAttendeeType(eventFor: String): EventAttendeeType = when (eventFor) {
        stringProvider.childrenOnlyString -> EventAttendeeType.CHILDREN
        stringProvider.adultsOnlyString -> EventAttendeeType.ADULTS
        else -> EventAttendeeType.BOTH_CHILDREN_ADULTS
    }
}
