/*
 * Converts a holiday day between its remote and domain forms. Nested lists go through injected
 * mappers, and the classes, institutions and groups lists all share one group mapper.
 * DateTimeParser turns the Long date and the from and to times into server strings and back.
 * Booleans go out as the integers 1 and 0, and on the way in only 1 counts as true. mapFrom fills
 * every missing remote field with a default, so a DayModel never holds null except leaveStatus.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.AttendingModel
import com.soldebex.domain.entities.DayModel
import com.soldebex.domain.entities.HolidayComingChildModel
import com.soldebex.domain.entities.HolidayComingGroupModel
import com.soldebex.domain.entities.LeaveStatus

import eu.soldebex.core.domain.datetime.DateTimeParser
import eu.soldebex.data.entities.AttendingRemote
import eu.soldebex.data.entities.DayRemote
import eu.soldebex.data.entities.HolidayComingChildRemote
import eu.soldebex.data.entities.HolidayComingGroupRemote
import eu.soldebex.data.entities.LeaveStatusRemote

/**
 * The group and attending mappers are var, so each call uses whichever mapper is assigned at that
 * moment.
 */
class RemoteDayModelMapper(
    var remoteComingGroupModelMapper: ModelMapper<HolidayComingGroupRemote, HolidayComingGroupModel>,
    val remoteComingChildModelMapper: ModelMapper<HolidayComingChildRemote, HolidayComingChildModel>,
    var attendingRemoteModelMapper: ModelMapper<AttendingRemote, AttendingModel>,
    private val dateTimeParser: DateTimeParser,
    private val leaveStatusModelMapper: ModelMapper<LeaveStatusRemote, LeaveStatus>
) : ModelMapper<DayRemote, DayModel> {

    /**
     * A date the parser cannot convert is sent as an empty string. onLeave is nullable, and both
     * null and false become 0. The from and to times are passed on with no fallback, and
     * leaveStatus stays null when the day has none.
     */
    override fun mapTo(to: DayModel) = DayRemote(
        id = to.id,
        dayDate = dateTimeParser.convertToServerDate(to.dayDate) ?: "",
        comment = to.comment,
        coming = to.coming,
        classes = to.classes.mapToWith(remoteComingGroupModelMapper),
        institutions = to.institutions.mapToWith(remoteComingGroupModelMapper),
        groups = to.groups.mapToWith(remoteComingGroupModelMapper),
        individuals = to.individuals.mapToWith(remoteComingChildModelMapper),
        attending = to.attending.mapToWith(attendingRemoteModelMapper),
        onLeave = if (to.onLeave == true) 1 else 0,
        leaveStatus = to.leaveStatus?.mapToWith(leaveStatusModelMapper),
        from = dateTimeParser.convertToServerTime(to.from),
        to = dateTimeParser.convertToServerTime(to.to),
        isfullDay = if (to.isfullDay) 1 else 0,
        isAttending = to.isAttending
    )

    /**
     * The day date falls back to -1 when it is missing or cannot be parsed. The from and to times
     * are read without seconds and fall back to 0, absent lists become empty lists, and onLeave
     * and isfullDay are true only for exactly 1, so 2 or null gives false.
     */
    override fun mapFrom(from: DayRemote) =
        DayModel(
            id = from.id.orEmpty(),
            dayDate = dateTimeParser.convertFromServerDate(from.dayDate.orEmpty()) ?: -1,
            comment = from.comment.orEmpty(),
            coming = from.coming.orEmpty(),
            classes = from.classes?.mapFromWith(remoteComingGroupModelMapper) ?: emptyList(),
            institutions = from.institutions?.mapFromWith(remoteComingGroupModelMapper)
                ?: emptyList(),
            groups = from.groups?.mapFromWith(remoteComingGroupModelMapper) ?: emptyList(),
            individuals = from.individuals?.mapFromWith(remoteComingChildModelMapper)
                ?: emptyList(),
            attending = from.attending?.mapFromWith(attendingRemoteModelMapper) ?: emptyList(),
            onLeave = from.onLeave == 1,
            leaveStatus = from.leaveStatus?.mapFromWith(leaveStatusModelMapper),
            from = dateTimeParser.convertFromServerTimeWithoutSeconds(from.from.orEmpty()) ?: 0,
            to = dateTimeParser.convertFromServerTimeWithoutSeconds(from.to.orEmpty()) ?: 0,
            isfullDay = from.isfullDay == 1,
            isAttending = from.isAttending ?: false
        )

}
