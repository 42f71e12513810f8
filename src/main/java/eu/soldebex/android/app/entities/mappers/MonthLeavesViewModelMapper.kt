/*
 * Maps MonthLeaves to its view by copying the month as it is and running every leave through the
 * injected leave mapper. Each leave's display name therefore depends entirely on that mapper.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.Leave
import com.soldebex.domain.entities.MonthLeaves

import eu.soldebex.android.app.entities.LeaveView
import eu.soldebex.android.app.entities.MonthLeavesView

class MonthLeavesViewModelMapper(private val leaveViewModelMapper: ModelMapper<Leave, LeaveView>) :
    ModelMapper<MonthLeaves, MonthLeavesView> {
    override fun mapFrom(from: MonthLeaves): MonthLeavesView {
        return MonthLeavesView.Builder()
            .month(from.month)
            .leaves(from.leaves.mapFromWith(leaveViewModelMapper))
            .build()
    }

    override fun mapTo(to: MonthLeavesView): MonthLeaves {
        TODO("not implemented")
    }

}
