/*
 * Maps one month of remote leave data to MonthLeaves, passing its leaves to an injected leave
 * mapper; it sits between the year and leave mappers in the chain.
 */
package eu.soldebex.data.children.leaves

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Leave
import com.soldebex.domain.entities.MonthLeaves

import eu.soldebex.data.entities.LeaveRemote
import eu.soldebex.data.entities.MonthLeavesRemote

class MonthLeavesRemoteModelMapper(private val leaveRemoteModelMapper:
                                   ModelMapper<LeaveRemote, Leave>) :
    ModelMapper<MonthLeavesRemote, MonthLeaves> {
    /**
     * A missing month becomes an empty string, while leaves go to mapFromWith with no null
     * fallback here.
     */
    override fun mapFrom(from: MonthLeavesRemote): MonthLeaves {
        return MonthLeaves.Builder()
            .month(from.month ?: "")
            .leaves(from.leaves.mapFromWith(leaveRemoteModelMapper))
            .build()
    }

    override fun mapTo(to: MonthLeaves): MonthLeavesRemote {
        TODO("not implemented")
    }
}
