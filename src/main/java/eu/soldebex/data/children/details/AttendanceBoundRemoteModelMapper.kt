/*
 * Converts attendance bounds between their remote and domain forms. Start, end, current and
 * closing time are copied as text, with no parsing, and a missing value is read as an empty
 * string.
 */
package eu.soldebex.data.children.details

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AttendanceBound
import eu.soldebex.data.entities.AttendanceBoundRemote

class AttendanceBoundRemoteModelMapper : ModelMapper<AttendanceBoundRemote, AttendanceBound> {

    override fun mapFrom(from: AttendanceBoundRemote): AttendanceBound = AttendanceBound.Builder()
        .startTime(from.startTime.orEmpty())
        .endTime(from.endTime.orEmpty())
        .currentTime(from.currentTime.orEmpty())
        .closingTime(from.closingTime.orEmpty())
        .build()

    /**
     * The remote constructor is called by position, so its parameters must stay in the order
     * start, end, current, closing.
     */
    override fun mapTo(to: AttendanceBound): AttendanceBoundRemote =
        AttendanceBoundRemote(to.startTime, to.endTime, to.currentTime, to.closingTime)
}
