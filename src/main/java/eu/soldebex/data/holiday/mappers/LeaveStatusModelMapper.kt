package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.LeaveStatus

import eu.soldebex.data.entities.LeaveStatusRemote

/**
 * Only remote-to-domain mapping is built; mapTo throws if called.
 */
class LeaveStatusModelMapper : ModelMapper<LeaveStatusRemote, LeaveStatus> {

    override fun mapTo(to: LeaveStatus): LeaveStatusRemote = TODO("not implemented")

    override fun mapFrom(from: LeaveStatusRemote) = LeaveStatus(
        from.id,
        from.type,
        from.text
    )


}
