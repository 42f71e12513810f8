/*
 * Converts a ReportItem into a ReportItemView. It copies the item's fields and formats its time
 * for display. It then decides from the item's type and date whether the view may offer editing
 * and deleting.
 */
package eu.soldebex.android.app.domain.reports

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ReportItem

import eu.soldebex.android.app.entities.ReportItemView
import eu.soldebex.core.domain.date.now

import org.joda.time.LocalDate

class ReportItemViewModelMapper(private val dateFormatter: DateFormatter) : ModelMapper<ReportItem, ReportItemView> {
    override fun mapFrom(from: ReportItem): ReportItemView {
        return ReportItemView
                .Builder()
                .id(from.id)
                .data(from.data)
                .time(from.time)
                .timeDisplay(dateFormatter.formatDisplayTime(from.time))
                .type(from.type)
                .extraData(from.extraData)
                .note(from.note)
                .canDelete(canEditOrDelete(from))
                .canEdit(canEditOrDelete(from))
                .build()
    }

    override fun mapTo(to: ReportItemView): ReportItem {
        TODO("not implemented")
    }

    // Only vacation or sick entries dated today or later may be changed
    private fun canEditOrDelete(from: ReportItem): Boolean {
        // Both times are cut to a LocalDate, so the hour is ignored. A child_sick item from 08:00
        // today stays editable at 18:00. One from yesterday is before today and yields false.
        return !LocalDate(from.time).isBefore(LocalDate(now()))
                && (from.type == "child_vacation" || from.type == "child_sick")
    }
}
