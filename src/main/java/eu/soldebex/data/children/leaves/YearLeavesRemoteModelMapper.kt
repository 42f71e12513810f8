/*
 * Maps one remote year of leave data to YearLeaves, passing each month to an injected month mapper
 * and copying the year's totals.
 */
package eu.soldebex.data.children.leaves

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.MonthLeaves
import com.soldebex.domain.entities.YearLeaves

import eu.soldebex.data.entities.MonthLeavesRemote
import eu.soldebex.data.entities.YearLeavesRemote

class YearLeavesRemoteModelMapper(
    private val monthLeavesRemoteModelMapper:
    ModelMapper<MonthLeavesRemote, MonthLeaves>) :
    ModelMapper<YearLeavesRemote, YearLeaves> {

    /**
     * Every missing number becomes 0 and a null months list becomes empty, so a year with no data
     * maps to year 0 with zero counts.
     */
    override fun mapFrom(from: YearLeavesRemote): YearLeaves {
        return YearLeaves.Builder()
            .year(from.year ?: 0)
            .months(from.months?.mapFromWith(monthLeavesRemoteModelMapper) ?: emptyList())
            .holidayDaysCount(from.holidayDaysCount ?: 0)
            .plannedHolidaysCount(from.plannedHolidaysCount ?: 0)
            .sickDaysCount(from.sickDaysCount ?: 0)
            .build()
    }

    override fun mapTo(to: YearLeaves): YearLeavesRemote {
        TODO("not implemented")
    }
}
