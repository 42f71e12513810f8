/*
 * Both constructors are called with positional arguments in the order id, type, text, so the two
 * classes must keep that parameter order.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.LeaveStatus

import eu.soldebex.data.entities.LeaveStatusRemote

/**
 * Maps a day's leave status both ways, field for field.
 */
class LeaveStatusModelMapper : ModelMapper<LeaveStatusRemote, LeaveStatus> {

    override fun mapTo(to: LeaveStatus) = LeaveStatusRemote(
        to.id,
        to.type,
        to.text
    )

    override fun mapFrom(from: LeaveStatusRemote) = LeaveStatus(
        from.id,
        from.type,
        from.text
    )


}
