/*
 * Builds a ReportChildSickViewModel for a ViewModelProvider. It does this by passing on the
 * application, the session, permission and string services, a date formatter, a child-state
 * publisher and three use cases. The factory only stores these dependencies and hands the same
 * instances to each view model it creates.
 */
package eu.soldebex.android.app.children.report.sick.presentation

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.IChildStatePublisher
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ConflictCheckModel
import com.soldebex.domain.entities.VacationsOverlappingModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.CheckAttendanceConflictRequestParam
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ReportChildSickViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val reportLeave: SingleUseCase<String>,
    private val checkVacationsLapping: SingleUseCase<VacationsOverlappingModel>,
    private val childStatePublisher: IChildStatePublisher,
    private val dateFormatter: DateFormatter,
    private val checkChildAttendanceConflict: BaseSingleUseCase<ConflictCheckModel, CheckAttendanceConflictRequestParam>
) : ViewModelProvider.Factory {

    /**
     * Creates a new instance on every call; a ViewModelProvider calls this only when its store
     * holds no view model for the requested key.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Any other class falls to the else branch and throws IllegalArgumentException, including
        // a subclass of ReportChildSickViewModel.
        return when {
            // isAssignableFrom is true for ReportChildSickViewModel or any of its supertypes, so a
            // request for ViewModel itself also gets this view model, and the unchecked cast to T
            // then holds.
            modelClass.isAssignableFrom(ReportChildSickViewModel::class.java) -> {
                // Arguments are positional and must follow the order of the
                // ReportChildSickViewModel constructor parameters.
                ReportChildSickViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    reportLeave,
                    checkVacationsLapping,
                    childStatePublisher,
                    dateFormatter,
                    checkChildAttendanceConflict
                ) as T
            }
            else -> throw IllegalArgumentException("Unknown view model class")
        }
    }
}
