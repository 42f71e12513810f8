/*
 * Supplies the Android ViewModelProvider with StatusDetailsViewModel instances built from the held
 * application, session and permission managers, string provider and the use case that loads the
 * institute's list of StatusData. The same five instances are handed to every view model the
 * factory creates.
 */
package eu.soldebex.android.app.overview.status.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.StatusData
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class StatusDetailsViewModelFactory(private val application: Application,
                                    private val sessionManager: ISessionManager,
                                    private val permissionsManager: IPermissionsManager,
                                    private val stringProvider: IStringProvider,
                                    private val loadInstituteStatusData : SingleUseCase<List<StatusData>>) : ViewModelProvider.Factory {


    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that is neither StatusDetailsViewModel nor one of its supertypes is rejected
        // here, so the unchecked cast below cannot fail.
        if (!modelClass.isAssignableFrom(StatusDetailsViewModel::class.java)) {
            throw IllegalArgumentException("Unknown view model class")
        }
        // Arguments are passed positionally and must follow the StatusDetailsViewModel
        // constructor's parameter order.
        return StatusDetailsViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadInstituteStatusData
        ) as T
    }
}
