/*
 * Converts a daily report item into an edit-leave view model by copying its id, note and type and
 * formatting its time as a server date string with the injected formatter.
 */
package eu.soldebex.android.app.status.leave.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.datetime.DateFormatter

import eu.soldebex.android.app.entities.EditLeaveModelView
import eu.soldebex.android.app.entities.ReportItemView

class DailyReportEditLeaveMapper(
    private val dateFormatter: DateFormatter
) : ModelMapper<ReportItemView, EditLeaveModelView> {
    /**
     * A missing note or formatted date becomes an empty string, so the builder gets text for both
     * fields even when the report item has none.
     */
    override fun mapFrom(from: ReportItemView): EditLeaveModelView {
        return EditLeaveModelView.Builder()
            .vacationID(from.id)
            .note(from.note.orEmpty())
            .date(dateFormatter.formatToServerMainDate(from.time).orEmpty())
            .type(from.type)
            .build()
    }

    override fun mapTo(to: EditLeaveModelView): ReportItemView {
        TODO("not implemented")
    }
}
