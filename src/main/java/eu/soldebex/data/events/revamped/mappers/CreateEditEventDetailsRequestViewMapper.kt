/*
 * Turns domain EventDetails into a CreateEditEventRequest for the server by passing fields through
 * the request builder. The DateTimeParser converts start and end times to server format without
 * seconds, and the injected attachment mapper turns attachments back into their remote form.
 */
package eu.soldebex.data.events.revamped.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.entities.MediaModel
import com.soldebex.domain.entities.MediaModelRemote
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.CreateEditEventRequest

/**
 * Maps [EventDetails] to [CreateEditEventRequest] to be used in creating or editing an event
 */
internal class CreateEditEventDetailsRequestViewMapper(
        private val dateTimeParser: DateTimeParser,
        private val attachmentMapper: ModelMapper<MediaModelRemote, MediaModel>
) : ModelMapper<EventDetails, CreateEditEventRequest> {

    /**
     * When the parser cannot convert a start or end time it returns null, and an empty string is
     * sent instead. The date and reply date are sent in the display form held in EventDetails.
     */
    override fun mapFrom(from: EventDetails): CreateEditEventRequest = CreateEditEventRequest
            .Builder()
            .institutionId(from.institutionId)
            .title(from.title)
            .description(from.description)
            .recipients(from.recipients.map { it.id.toInt() })
            .date(from.dateDisplay)
            .startTime(dateTimeParser.convertToServerTime(from.startTime, timeOptions) ?: "")
            .endTime(dateTimeParser.convertToServerTime(from.endTime, timeOptions) ?: "")
            .rsvbRequired(from.isRSVP)
            .eventFor(from.eventFor)
            .replyDate(from.replyDateDisplay)
            .sendReminder(from.isReminder)
            .photo(from.photo)
            .attachments(from.attachments.mapToWith(attachmentMapper))
            .isZoomMeeting(from.isZoomMeeting)
            .isDateChanged(from.isDateChanged)
            .build()

    override fun mapTo(to: CreateEditEventRequest): EventDetails = TODO("not implemented")

    /**
     * This property is set during construction, so it is ready before mapFrom runs, and both time
     * conversions share these options.
     */
    private val timeOptions = DateTimeParser.TimeOptions.Builder()
            .includeSeconds(false)
            .build()
}
