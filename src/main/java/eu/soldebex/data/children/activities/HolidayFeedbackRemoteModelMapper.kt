/*
 * Converts holiday feedback between its server form and its domain form, in both directions.
 * mapFrom fills HolidayFeedbackModel.Builder and swaps null strings for empty strings, null flags
 * for false, null counts for 0 and null lists for empty lists. mapTo builds HolidayFeedbackRemote
 * field by field. Both directions send recipients, holiday days and reminders through the injected
 * mappers. Weeks and children go through the private extension pairs below, and those send each
 * week's days through dayModelMapper. The single dateTimeParser handles every date and time, both
 * in and out.
 */
package eu.soldebex.data.children.activities

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.DayModel
import com.soldebex.domain.entities.HolidayChildModel
import com.soldebex.domain.entities.HolidayDay
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.HolidayRemainder
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.WeekModel
import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.DayRemote
import eu.soldebex.data.entities.HolidayChildRemoteModel
import eu.soldebex.data.entities.HolidayDayRemote
import eu.soldebex.data.entities.HolidayFeedbackRemote
import eu.soldebex.data.entities.HolidayRemainderRemote
import eu.soldebex.data.entities.RecipientRemote
import eu.soldebex.data.entities.WeekRemote

/**
 * Builds a holiday from the server payload. Server dates that can't be parsed become -1 and
 * children's from/to times 0, as in RemoteDayModelMapper; weeks and children are mapped here.
 * mapTo sends -1 back as an empty date.
 */
class HolidayFeedbackRemoteModelMapper(
    private val recipientModelMapper: ModelMapper<RecipientRemote, Recipient>,
    private val holidayDayModelMapper: ModelMapper<HolidayDayRemote, HolidayDay>,
    private val dayModelMapper: ModelMapper<DayRemote, DayModel>,
    private val holidayRemainderModelMapper: ModelMapper<HolidayRemainderRemote, HolidayRemainder>,
    private val dateTimeParser: DateTimeParser
) : ModelMapper<HolidayFeedbackRemote, HolidayFeedbackModel> {

    /**
     * recipients and recipientsCanReply share recipientModelMapper, so both lists hold the same
     * Recipient shape. A null startDate reaches toDate and is parsed as an empty string. For
     * example, a null weeks list becomes an empty list before map, so no WeekRemote is touched.
     */
    override fun mapFrom(from: HolidayFeedbackRemote): HolidayFeedbackModel = HolidayFeedbackModel.Builder()
        .id(from.id.orEmpty())
        .instituteId(from.instituteId.orEmpty())
        .title(from.title.orEmpty())
        .description(from.description.orEmpty())
        .startDate(from.startDate.toDate())
        .endDate(from.endDate.toDate())
        .deadline(from.deadline.toDate())
        .remainingDays(from.remainingDays.orEmpty())
        .recipients(from.recipients?.mapFromWith(recipientModelMapper).orEmpty())
        .remaingingRecipients(from.remainingRecipients.orEmpty())
        .days(from.days?.mapFromWith(holidayDayModelMapper).orEmpty())
        .weekModels(from.weeks.orEmpty().map { it.toWeekModel() })
        .recipeintsCanReply(from.recipientsCanReply?.mapFromWith(recipientModelMapper).orEmpty())
        .canReply(from.canReply ?: false)
        .totalReplied(from.totalReplied.orEmpty())
        .totalNotReplied(from.totalNoReplied.orEmpty())
        .dateTimeText(from.dateTimeText.orEmpty())
        .isReplied(from.isReplied ?: false)
        .holidayStartDate(from.holidayStartDate.orEmpty())
        .daysCount(from.daysCount ?: 0)
        .requestAtendance(from.requestAttendance ?: false)
        .reminders(from.reminders?.mapFromWith(holidayRemainderModelMapper).orEmpty())
        .children(from.children.orEmpty().map { it.toHolidayChildModel() })
        .dateTime(from.dateTime.orEmpty())
        .build()

    /**
     * mapTo writes back what mapFrom read. A date that failed to parse on the way in was stored as
     * -1, so it goes out as an empty string and not as its original text. isFullDay is written as
     * 1 or 0, and child times are written without seconds.
     */
    override fun mapTo(to: HolidayFeedbackModel): HolidayFeedbackRemote = HolidayFeedbackRemote(
        id = to.id,
        instituteId = to.instituteId,
        title = to.title,
        description = to.description,
        startDate = to.startDate.toServerDate(),
        endDate = to.endDate.toServerDate(),
        deadline = to.deadline.toServerDate(),
        remainingDays = to.remainingDays,
        recipients = to.recipients.mapToWith(recipientModelMapper),
        remainingRecipients = to.remainingRecipients,
        days = to.days.mapToWith(holidayDayModelMapper),
        weeks = to.weekModels.map { it.toWeekRemote() },
        recipientsCanReply = to.recipientsCanReply.mapToWith(recipientModelMapper),
        canReply = to.canReply,
        totalReplied = to.totalReplied,
        totalNoReplied = to.totalNoReplied,
        dateTimeText = to.dateTimeText,
        isReplied = to.isReplied,
        holidayStartDate = to.holidayStartDate,
        daysCount = to.daysCount,
        requestAttendance = to.requestAtendance,
        reminders = to.reminders.mapToWith(holidayRemainderModelMapper),
        children = to.children.map { it.toHolidayChildRemoteModel() },
        dateTime = to.dateTime
    )

    /**
     * The receiver is nullable, so any of the three date fields can call this directly. The
     * parser's nullable result is what the -1 fallback catches.
     */
    private fun String?.toDate(): Long = dateTimeParser.convertFromServerDate(orEmpty()) ?: -1

    /** -1 goes back as an empty date, as in ActivitiesItemRemoteModelMapper. */
    private fun Long.toServerDate(): String = if (this < 0) "" else dateTimeParser.convertToServerDate(this)

    /**
     * Serves both the top-level weeks and each child's weeks, so every week's days go through
     * dayModelMapper the same way. The number, bounds and coming flag are copied unchanged.
     */
    private fun WeekRemote.toWeekModel() = WeekModel(
        number = number,
        days = days.mapFromWith(dayModelMapper),
        fromDate = fromDate,
        toDate = toDate,
        coming = coming
    )

    /**
     * The inverse of toWeekModel: only the days are converted, back through dayModelMapper.mapTo,
     * and every other field is copied as it is.
     */
    private fun WeekModel.toWeekRemote() = WeekRemote(
        number = number,
        days = days.mapToWith(dayModelMapper),
        fromDate = fromDate,
        toDate = toDate,
        coming = coming
    )

    /**
     * Only an isFullDay of exactly 1 counts as true. For example, 2 becomes false and is later
     * written back as 0. The from and to times are read as times without seconds, and the nested
     * weeks reuse toWeekModel.
     */
    private fun HolidayChildRemoteModel.toHolidayChildModel() = HolidayChildModel(
        childId = childId,
        name = name,
        image = image,
        className = className,
        weeks = weeks.map { it.toWeekModel() },
        isReplied = isReplied,
        isAttending = isAttending,
        attendingCount = attendingCount,
        totalDays = totalDays,
        isFullDay = isFullDay == 1,
        from = dateTimeParser.convertFromServerTimeWithoutSeconds(from) ?: 0,
        to = dateTimeParser.convertFromServerTimeWithoutSeconds(to) ?: 0,
        parentAllDayComment = parentAllDayComment
    )

    /**
     * Unlike toServerDate, there is no sentinel check on the times. A 0 stored after a failed
     * parse is passed to convertToServerTime unchanged. WITHOUT_SECONDS matches the seconds-free
     * parsing used in toHolidayChildModel.
     */
    private fun HolidayChildModel.toHolidayChildRemoteModel() = HolidayChildRemoteModel(
        childId = childId,
        name = name,
        image = image,
        className = className,
        weeks = weeks.map { it.toWeekRemote() },
        isReplied = isReplied,
        isAttending = isAttending,
        attendingCount = attendingCount,
        totalDays = totalDays,
        isFullDay = if (isFullDay) 1 else 0,
        from = dateTimeParser.convertToServerTime(from, WITHOUT_SECONDS),
        to = dateTimeParser.convertToServerTime(to, WITHOUT_SECONDS),
        parentAllDayComment = parentAllDayComment
    )

    /**
     * Holds one TimeOptions instance, shared by the from and to conversions of every child.
     */
    private companion object {
        val WITHOUT_SECONDS = DateTimeParser.TimeOptions(includeSeconds = false)
    }
}
