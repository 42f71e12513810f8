/*
 * Builds a YearLeavesView from a domain YearLeaves. The year is turned into text, the leave counts
 * are copied unchanged, and the months list is converted with the injected month mapper.
 */
package eu.soldebex.android.app.entities.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.MonthLeaves
import com.soldebex.domain.entities.YearLeaves

import eu.soldebex.android.app.entities.MonthLeavesView
import eu.soldebex.android.app.entities.YearLeavesView

class YearLeavesViewModelMapper(private val monthLeavesViewModelMapper: ModelMapper<MonthLeaves,
        MonthLeavesView>) : ModelMapper<YearLeaves, YearLeavesView> {

    override fun mapFrom(from: YearLeaves): YearLeavesView {
        return YearLeavesView.Builder()
                .year(from.year.toString())
                .months(mapFromWith(from.months, monthLeavesViewModelMapper))
                .holidayDaysCount(from.holidayDaysCount)
                .plannedHolidaysCount(from.plannedHolidaysCount)
                .sickDaysCount(from.sickDaysCount)
                .build()
    }

    override fun mapTo(to: YearLeavesView): YearLeaves {
        TODO("not implemented")
    }

}
