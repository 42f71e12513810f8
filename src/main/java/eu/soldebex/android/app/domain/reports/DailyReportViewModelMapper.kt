/*
 * Turns a DailyReport into a DailyReportView. The child id and date are copied, the date is also
 * formatted for display, and the item list goes through mapFromWith with the injected ReportItem
 * mapper.
 */
package eu.soldebex.android.app.domain.reports

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.DailyReport
import com.soldebex.domain.entities.ReportItem

import eu.soldebex.android.app.entities.DailyReportView
import eu.soldebex.android.app.entities.ReportItemView

class DailyReportViewModelMapper(private val reportItemViewModelMapper: ModelMapper<ReportItem, ReportItemView>,
                                 private val dateFormatter: DateFormatter) : ModelMapper<DailyReport, DailyReportView> {
    /**
     * Each item's canEdit and canDelete flags are set by the injected item mapper. With
     * ReportItemViewModelMapper, that is its date and type rule.
     */
    override fun mapFrom(from: DailyReport) = DailyReportView
            .Builder()
            .childId(from.childId)
            .date(from.date)
            .dateDisplay(dateFormatter.formatDisplayDate(from.date))
            .items(from.items.mapFromWith(reportItemViewModelMapper))
            .build()

    override fun mapTo(to: DailyReportView): DailyReport {
        TODO("not implemented")
    }

}
