/*
 * Converts between the domain Event and the screen-facing EventView in both directions, passing
 * recipient lists and reply lists to the two injected mappers. Going to the view, mapFrom also
 * builds display strings (weekday, day, month name, formatted times and reply date) through the
 * DateFormatter, and skips each formatter call when its source string is empty. Going back, mapTo
 * never reads those display strings, so they never reach the Event.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.AttendingChildren
import com.soldebex.domain.entities.Event
import com.soldebex.domain.entities.Recipient

import eu.soldebex.android.app.entities.AttendingChildrenView
import eu.soldebex.android.app.entities.EventView
import eu.soldebex.android.app.entities.RecipientView

/**
 * The three collaborators are public vars, so they can be replaced after construction, and both
 * directions read them at call time. recipientViewModelMapper serves both recipients and
 * recipientsCanReply.
 */
class EventViewModelMapper(
        var recipientViewModelMapper: ModelMapper<Recipient, RecipientView>,
        var attendingChildrenModelMapper: ModelMapper<AttendingChildren, AttendingChildrenView>,
        var dateFormatter: DateFormatter) : ModelMapper<Event, EventView> {
    /**
     * Copies raw view fields across by name, and zoomMeetingModel is the only one renamed (to
     * zoomMeeting). Display-only view fields such as dayOfWeek or startTimeDisplay are ignored, so
     * editing them in the view has no effect on the Event.
     */
    override fun mapTo(to: EventView) =
            Event(
                    id = to.id,
                    institutionId = to.institutionId,
                    title = to.title,
                    description = to.description,
                    recipients = to.recipients.mapToWith(recipientViewModelMapper),
                    date = to.date,
                    startTime = to.startTime,
                    endTime = to.endTime,
                    rsvbRequired = to.rsvbRequired,
                    eventFor = to.eventFor,
                    replyDate = to.replyDate,
                    sendReminder = to.sendReminder,
                    photo = to.photo,
                    remainingRecipients = to.remainingRecipients,
                    totalInvitedAdults = to.totalInvitedAdults,
                    totalInvitedChildren = to.totalInvitedChildren,
                    replied = to.replied,
                    canReply = to.canReply,
                    extra_children = to.extra_children,
                    extra_adults = to.extra_adults,
                    replies = to.replies.mapToWith(attendingChildrenModelMapper),
                    difference = to.difference,
                    recipientsCanReply = to.recipientsCanReply.mapToWith(recipientViewModelMapper),
                    dateTimeText = to.dateTimeText,
                    canDelete = to.canDelete,
                    zoomMeeting = to.zoomMeetingModel,
                    dateTime = to.dateTime
            )


    override fun mapFrom(from: Event): EventView {
        // An empty replyDate gives an empty display string without calling the formatter.
        val replyDateDisplay = if (from.replyDate.isNotEmpty()) dateFormatter.formatDisplayDate(from.replyDate) else ""
        var dayOfWeek = ""
        var day = ""
        var monthName = ""

        // Weekday, day and month name stay empty strings unless date is non-empty, and all three
        // come from that same date value.
        if (from.date.isNotEmpty()) {
            dayOfWeek = dateFormatter.getDayOfWeek(from.date)
            day = dateFormatter.getDay(from.date)
            monthName = dateFormatter.getMonthName(from.date)
        }
        var startTimeDisplay = ""
        var endTimeDisplay = ""
        // Both time displays depend on startTime alone. When startTime is empty, endTimeDisplay
        // stays empty even if endTime has a value. When startTime is set, endTime is formatted
        // whatever it holds.
        if (from.startTime.isNotEmpty()) {
            startTimeDisplay = dateFormatter.formatDisplayTime(from.startTime)
            endTimeDisplay = dateFormatter.formatDisplayTime(from.endTime)
        }
        // Arguments up to zoomMeetingModel are positional, so their order must match the EventView
        // constructor exactly. date fills two slots in a row, a literal false fills the slot after
        // photo, and the slot after difference is true only when replies is non-empty. The mapped
        // replies are copied into a mutable list.
        return EventView(
                from.id,
                from.institutionId,
                from.title,
                from.description,
                from.recipients.mapFromWith(recipientViewModelMapper),
                from.remainingRecipients,
                from.date,
                from.date,
                dayOfWeek,
                day,
                monthName,
                from.startTime,
                startTimeDisplay,
                from.endTime,
                endTimeDisplay,
                from.rsvbRequired,
                from.eventFor,
                from.replyDate,
                replyDateDisplay,
                from.sendReminder,
                from.totalInvitedChildren,
                from.totalInvitedAdults,
                from.photo,
                false,
                from.replied,
                from.canReply,
                from.extra_children,
                from.extra_adults,
                from.replies.mapFromWith(attendingChildrenModelMapper).toMutableList(),
                from.difference,
                from.replies.isNotEmpty(),
                from.recipientsCanReply.mapFromWith(recipientViewModelMapper),
                from.dateTimeText,
                from.canDelete,
                zoomMeetingModel = from.zoomMeeting,
                dateTime = from.dateTime
        )
    }
}
