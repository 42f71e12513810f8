/*
 * Converts one child's attendance for a day between the request form, which carries attendance as
 * a string, and AttendingModel.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AttendingModel

import eu.soldebex.data.entities.AttendingRemoteRequest

/**
 * Only "1" reads as attending, as in AttendingRemoteModelMapper.
 */
class AttendingRemoteRequestModelMapper : ModelMapper<AttendingRemoteRequest, AttendingModel> {

    /**
     * The request's childId fills the model's id field.
     */
    override fun mapFrom(from: AttendingRemoteRequest) = AttendingModel(
        id = from.childId,
        dayId = from.dayId,
        isAttending = from.isAttending == "1",
        comment = from.comment
    )

    /**
     * Writes true as "1" and false as "0", taking childId from the model.
     */
    override fun mapTo(to: AttendingModel) = AttendingRemoteRequest(
        childId = to.childId,
        dayId = to.dayId,
        isAttending = if (to.isAttending) "1" else "0",
        comment = to.comment
    )
}
