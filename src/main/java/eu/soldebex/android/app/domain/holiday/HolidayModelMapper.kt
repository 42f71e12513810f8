/*
 * Converts a holiday feedback model to the full holiday view and back. mapFrom copies the plain
 * fields, adds display strings for the start, end and deadline dates, and sends recipients, days,
 * weeks, reminders and children through the injected mappers. mapTo reverses each nested
 * conversion and drops the display strings, so they are recomputed from the raw dates on every
 * mapFrom.
 */
package eu.soldebex.android.app.domain.holiday

import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.HolidayChildModel
import com.soldebex.domain.entities.HolidayDay
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.HolidayRemainder
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.WeekModel

import eu.soldebex.android.app.entities.HolidayChildModelView
import eu.soldebex.android.app.entities.HolidayDayView
import eu.soldebex.android.app.entities.HolidayView
import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.entities.WeekView
import eu.soldebex.android.app.holiday.save.model.HolidayRemainderView

/**
 * holidayRemainderViewModelWrapper is typed with the view as its first type and the domain
 * reminder as its second, the reverse order of the other mappers, so the direction of its calls is
 * swapped in both methods.
 */
class HolidayModelMapper(
    private val recipientModelMapper: ModelMapper<Recipient, RecipientView>,
    private val dayModelMapper: ModelMapper<HolidayDay, HolidayDayView>,
    private val weekModelModelMapper: ModelMapper<WeekModel, WeekView>,
    private val dateFormatter: DateFormatter,
    private val holidayRemainderViewModelWrapper: ModelMapper<HolidayRemainderView, HolidayRemainder>,
    private val holidayChildModelMapper: ModelMapper<HolidayChildModel, HolidayChildModelView>,
): ModelMapper<HolidayFeedbackModel, HolidayView> {

    /**
     * recipients and recipientsCanReply are both converted with the same recipient mapper, while
     * remainingRecipients is copied without conversion.
     */
    override fun mapFrom(from: HolidayFeedbackModel): HolidayView = from.run {
        // reminders go through mapToWith here because, with that mapper's type order, the to
        // direction turns a domain HolidayRemainder into a HolidayRemainderView.
        HolidayView(
            id                  = id,
            instituteId         = instituteId,
            title               = title,
            description         = description,
            startDate = startDate,
            startDateDisplay = dateFormatter.formatDisplayDate(startDate),
            endDate = endDate,
            endDateDisplay = dateFormatter.formatDisplayDate(endDate),
            deadline = deadline,
            deadLineDisplay = dateFormatter.formatDisplayDate(deadline),
            remainingDays       = remainingDays,
            recipients          = mapFromWith(recipients, recipientModelMapper),
            remainingRecipients = remainingRecipients,
            days = mapFromWith(days, dayModelMapper),
            weeks = mapFromWith(weekModels, weekModelModelMapper),
            recipientsCanReply = mapFromWith(recipientsCanReply, recipientModelMapper),
            canReply = canReply,
            totalReplied = totalReplied,
            totalNoReplied = totalNoReplied,
            dateTimeText = dateTimeText,
            isReplied = isReplied,
            holidayStartDate = holidayStartDate,
            daysCount = daysCount,
            requestAtendance = requestAtendance,
            reminders = mapToWith(reminders, holidayRemainderViewModelWrapper),
            children = mapFromWith(children, holidayChildModelMapper),
            dateTime = dateTime
        )
    }


    /**
     * The view's display strings are not read, and counts and flags are copied as they stand.
     * weeks goes back through the week mapper into weekModels, and reminders use mapFromWith to
     * turn each HolidayRemainderView back into a HolidayRemainder.
     */
    override fun mapTo(to: HolidayView): HolidayFeedbackModel = HolidayFeedbackModel(
        id = to.id,
        instituteId = to.instituteId,
        title = to.title,
        description = to.description,
        startDate = to.startDate,
        endDate = to.endDate,
        deadline = to.deadline,
        remainingDays = to.remainingDays,
        recipients = mapToWith(to.recipients, recipientModelMapper),
        remainingRecipients = to.remainingRecipients,
        days = mapToWith(to.days, dayModelMapper),
        weekModels = mapToWith(to.weeks, weekModelModelMapper),
        recipientsCanReply = mapToWith(to.recipientsCanReply, recipientModelMapper),
        canReply = to.canReply,
        totalReplied = to.totalReplied,
        totalNoReplied = to.totalNoReplied,
        dateTimeText = to.dateTimeText,
        isReplied = to.isReplied,
        holidayStartDate = to.holidayStartDate,
        daysCount = to.daysCount,
        requestAtendance = to.requestAtendance,
        reminders = mapFromWith(to.reminders, holidayRemainderViewModelWrapper),
        children = mapToWith(to.children, holidayChildModelMapper),
        dateTime = to.dateTime,
    )
}
