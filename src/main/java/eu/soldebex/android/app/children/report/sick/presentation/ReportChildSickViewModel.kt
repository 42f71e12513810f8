/*
 * View model behind ReportChildSickDialog. It passes every dependency unchanged to
 * ReportChildVacationViewModel and overrides nothing but leaveType. Validation, the attendance
 * conflict check, the overlap confirmation and the check-out hand-off therefore all run in the
 * parent.
 */
package eu.soldebex.android.app.children.report.sick.presentation

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.IChildStatePublisher
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ConflictCheckModel
import com.soldebex.domain.entities.ReportLeaveRequest
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.CheckAttendanceConflictRequestParam

import eu.soldebex.android.app.children.report.vacation.presentation.ReportChildVacationViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Reports a child sick through the same steps as a vacation; only the leave type differs.
 */
class ReportChildSickViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    reportLeave: SingleUseCase<String>,
    checkVacationsLapping: SingleUseCase<VacationsOverlappingModel>,
    childStatePublisher: IChildStatePublisher,
    dateFormatter: DateFormatter,
    checkChildAttendanceConflict: BaseSingleUseCase<ConflictCheckModel, CheckAttendanceConflictRequestParam>
) : ReportChildVacationViewModel(
    application, sessionManager, permissionsManager, stringProvider, reportLeave, checkVacationsLapping,
    childStatePublisher, dateFormatter, checkChildAttendanceConflict
) {

    /**
     * Read by the parent's reportLeave when it builds the ReportLeaveRequest, so every report sent
     * through this view model is typed SICK.
     */
    override val leaveType = ReportLeaveRequest.Type.SICK
}
