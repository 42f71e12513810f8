/*
 * Converts children's holiday replies between the remote and domain request models field for
 * field, including each child's per-day replies and the attendance range. Both methods build the
 * nested day replies inline and use the two private extensions for the range. A new field must
 * therefore be added in both methods.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.holiday.HolidayDayReplyAttendanceRequest
import com.soldebex.domain.holiday.HolidayReplyAttendanceRequest
import com.soldebex.domain.holiday.HolidayReplyRequestModel

import eu.soldebex.data.entities.HolidayDayReplyAttendanceRemoteRequest
import eu.soldebex.data.entities.HolidayReplyAttendanceRemoteRequest
import eu.soldebex.data.entities.HolidayReplyRemoteRequestModel

class HolidayReplyRemoteRequestModelMapper : ModelMapper<HolidayReplyRemoteRequestModel, HolidayReplyRequestModel> {

    /**
     * A null replyRemotes becomes an empty replies list, so the domain model always holds a list.
     */
    override fun mapFrom(from: HolidayReplyRemoteRequestModel) = HolidayReplyRequestModel(
        childId = from.childId,
        isFullDay = from.isFullDay,
        isAttending = from.isAttending,
        parentAllDaysComment = from.parentAllDaysComment,
        holidayReplyAttendanceRequest = from.holidayReplyAttendanceRemoteRequest.mapFrom(),
        replies = from.replyRemotes.orEmpty().map {
            HolidayDayReplyAttendanceRequest(
                childId = it.childId,
                dayId = it.dayId,
                isAttending = it.isAttending,
                comment = it.comment,
                isAllDaysComment = it.isAllDaysComment,
                attendance = it.attendanceRemote.mapFrom(),
                dayDate = it.dayDate
            )
        }
    )

    /**
     * Times and dayDate are copied as they are, with no DateTimeParser conversion, unlike the day
     * and child mappers.
     */
    override fun mapTo(to: HolidayReplyRequestModel) = HolidayReplyRemoteRequestModel(
        childId = to.childId,
        isFullDay = to.isFullDay,
        isAttending = to.isAttending,
        parentAllDaysComment = to.parentAllDaysComment,
        holidayReplyAttendanceRemoteRequest = to.holidayReplyAttendanceRequest.mapTo(),
        replyRemotes = to.replies.map {
            HolidayDayReplyAttendanceRemoteRequest(
                childId = it.childId,
                dayId = it.dayId,
                isAttending = it.isAttending,
                comment = it.comment,
                isAllDaysComment = it.isAllDaysComment,
                attendanceRemote = it.attendance.mapTo(),
                dayDate = it.dayDate
            )
        }
    )

    /**
     * These share the names of the overrides but take no argument, so calls such as
     * it.attendanceRemote.mapFrom() resolve here. Inside them, from and to are the receiver's
     * properties.
     */
    private fun HolidayReplyAttendanceRemoteRequest.mapFrom() = HolidayReplyAttendanceRequest(from = from, to = to)

    private fun HolidayReplyAttendanceRequest.mapTo() = HolidayReplyAttendanceRemoteRequest(from = from, to = to)
}
