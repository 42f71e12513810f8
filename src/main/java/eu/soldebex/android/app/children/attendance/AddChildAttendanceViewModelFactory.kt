/*
 * Builds AddChildAttendanceViewModel instances for the lifecycle ViewModelProvider. It passes
 * along the application, session, permission and string services, the attendance-calendar loading
 * use case and the date formatter it was constructed with. Any other requested class fails with an
 * exception.
 */
package eu.soldebex.android.app.children.attendance

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.attendance.LoadChildAttendanceCalendarParams
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.ChildAttendanceCalendarModel
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.core.domain.presentation.language.IStringProvider

class AddChildAttendanceViewModelFactory (
    val application: Application,
    val sessionManager: ISessionManager,
    val permissionsManager: IPermissionsManager,
    val stringProvider: IStringProvider,
    private val loadChildAttendance: BaseSingleUseCase<List<ChildAttendanceCalendarModel>, LoadChildAttendanceCalendarParams>,
    private val dateTimeFormatter: DateFormatter
): ViewModelProvider.Factory{
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom accepts the requested class when AddChildAttendanceViewModel can be
        // assigned to it, so a request for a supertype also receives this view model and the
        // unchecked cast to T holds.
        if (modelClass.isAssignableFrom(AddChildAttendanceViewModel::class.java)) {
            return AddChildAttendanceViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadChildAttendance,
                dateTimeFormatter
            ) as T
        }
        // Reached for every class not matched above, so the factory serves this one view model
        // only.
        throw IllegalArgumentException("Unknown view model class")
    }
}
