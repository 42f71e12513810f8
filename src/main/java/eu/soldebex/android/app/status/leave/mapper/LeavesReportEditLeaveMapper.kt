/*
 * Maps a child leaves report to an edit-leave view model. The report id is converted to its string
 * form, and the note, date and type are passed through unchanged.
 */
package eu.soldebex.android.app.status.leave.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.ChildLeavesReport

import eu.soldebex.android.app.entities.EditLeaveModelView

class LeavesReportEditLeaveMapper : ModelMapper<ChildLeavesReport, EditLeaveModelView> {
    override fun mapFrom(from: ChildLeavesReport): EditLeaveModelView {
        return EditLeaveModelView.Builder()
            .vacationID(from.leavesReportId.toString())
            .note(from.note)
            .date(from.leaveReportDate)
            .type(from.leavesReportType)
            .build()
    }

    override fun mapTo(to: EditLeaveModelView): ChildLeavesReport {
        TODO("not implemented")
    }
}
