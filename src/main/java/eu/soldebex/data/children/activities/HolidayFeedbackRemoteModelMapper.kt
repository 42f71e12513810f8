package eu.soldebex.data.children.activities

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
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
 */
class HolidayFeedbackRemoteModelMapper(
    private val recipientModelMapper: ModelMapper<RecipientRemote, Recipient>,
    private val holidayDayModelMapper: ModelMapper<HolidayDayRemote, HolidayDay>,
    private val dayModelMapper: ModelMapper<DayRemote, DayModel>,
    private val holidayRemainderModelMapper: ModelMapper<HolidayRemainderRemote, HolidayRemainder>,
    private val dateTimeParser: DateTimeParser
) : ModelMapper<HolidayFeedbackRemote, HolidayFeedbackModel> {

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

    override fun mapTo(to: HolidayFeedbackModel): HolidayFeedbackRemote = TODO("not implemented")

    private fun String?.toDate(): Long = dateTimeParser.convertFromServerDate(orEmpty()) ?: -1

    private fun WeekRemote.toWeekModel() = WeekModel(
        number = number,
        days = days.mapFromWith(dayModelMapper),
        fromDate = fromDate,
        toDate = toDate,
        coming = coming
    )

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
}
