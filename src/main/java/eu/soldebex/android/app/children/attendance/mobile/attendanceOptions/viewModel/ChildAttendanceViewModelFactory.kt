/*
 * Hands ChildAttendanceViewModel instances to a ViewModelProvider, passing on the five
 * dependencies it was built with.
 */
package eu.soldebex.android.app.children.attendance.mobile.attendanceOptions.viewModel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class ChildAttendanceViewModelFactory(
    private val application: Application, private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager, private val stringProvider: IStringProvider,
    private val dateFormatter: DateFormatter
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts a supertype such as ViewModel itself, since the new
        // instance can be assigned to it; this check is what lets the unchecked cast below hold at
        // runtime.
        if (modelClass.isAssignableFrom(ChildAttendanceViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return ChildAttendanceViewModel(
                application, sessionManager, permissionsManager, stringProvider,
                dateFormatter
            ) as T
        }
        // Any class that this view model cannot be assigned to ends here.
        throw IllegalArgumentException("Unknown view model class")
    }
}
