/*
 * Converts a child's attendance entry between its remote and domain forms, storing the attending
 * flag as the string "1" or "0". mapFrom also reads onLeave from a remote string and maps the
 * nested leave status through the injected mapper. mapTo writes only the id, flag, name, image,
 * day and comment.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AttendingModel
import com.soldebex.domain.entities.LeaveStatus

import eu.soldebex.core.domain.lang.mapRemoteStringToBoolean
import eu.soldebex.data.entities.AttendingRemote
import eu.soldebex.data.entities.LeaveStatusRemote

class AttendingRemoteModelMapper(
    val leaveStatusModelMapper: ModelMapper<LeaveStatusRemote, LeaveStatus>
) : ModelMapper<AttendingRemote, AttendingModel> {
    /**
     * A null domain comment is sent as an empty string.
     */
    override fun mapTo(item: AttendingModel) =
        AttendingRemote(
            id = item.childId,
            isAttending = mapString(item.isAttending),
            name = item.childName,
            image = item.image,
            dayId = item.dayId,
            comment = item.comment ?: ""
        )

    /**
     * A missing onLeave counts as false, and a missing leave becomes a default LeaveStatus, so
     * neither field is ever null.
     */
    override fun mapFrom(item: AttendingRemote) =
        AttendingModel(
            id = item.id,
            name = item.name,
            isAttending = mapString(item.isAttending),
            image = item.image,
            dayId = item.dayId,
            onLeave = item.onLeave?.mapRemoteStringToBoolean() ?: false,
            status = item.leave?.mapFromWith(leaveStatusModelMapper) ?: LeaveStatus(),
            comment = item.comment
        )

    /**
     * Only the exact string "1" is true: "0", "true", " 1" and an empty string all give false.
     */
    fun mapString(text: String) = text == "1"

    fun mapString(state: Boolean) = if (state) "1" else "0"

}
