/*
 * Supplies the Android ViewModelProvider with OverviewViewModel instances. The factory holds the
 * eleven collaborators the view model's constructor takes: the application, session and permission
 * managers, the string provider, the user-refresh and institution-info use cases, and several
 * status, child, employee and group observables. It forwards them unchanged when the provider asks
 * for a view model. Every view model it creates receives the same held instances, so any state
 * they carry is shared between those view models.
 */
package eu.soldebex.android.app.overview.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.IChildStateObservable
import com.soldebex.domain.children.IEditChildObservable
import com.soldebex.domain.entities.InstitutionInfo
import com.soldebex.domain.entities.User
import com.soldebex.domain.groups.IGroupStatusObservable
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.status.IStatusUpdatedObservable

import eu.soldebex.android.app.employee.profile.state.IEditeEmployeeViewObservable
import eu.soldebex.core.domain.presentation.language.IStringProvider

class OverviewViewModelFactory(private val application: Application,
                               private val sessionManager: ISessionManager,
                               private val permissionsManager: IPermissionsManager,
                               private val stringProvider: IStringProvider,
                               private val refreshUser: BaseSingleUseCase<User>,
                               private val statusUpdatedObservable: IStatusUpdatedObservable,
                               private val editChildViewObservable: IEditChildObservable,
                               private val editEmployeeViewObservable: IEditeEmployeeViewObservable,
                               private val childStateObservable: IChildStateObservable,
                               private val loadInstitutionInfo: SingleUseCase<InstitutionInfo, Params>,
                               private val groupStatusObservable: IGroupStatusObservable,
                               ) : ViewModelProvider.Factory {

    /**
     * Checks the requested class first, then passes the held dependencies positionally, so their
     * order here must match the OverviewViewModel constructor's parameter order.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is OverviewViewModel or one of its supertypes,
        // such as ViewModel itself; a request for any other class ends in an
        // IllegalArgumentException.
        if (!modelClass.isAssignableFrom(OverviewViewModel::class.java)) {
            throw IllegalArgumentException("Unknown view model class")
        }
        // The unchecked cast to T holds because the guard above proved that T is OverviewViewModel
        // or a supertype of it.
        return OverviewViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                refreshUser,
                statusUpdatedObservable,
                editChildViewObservable,
                editEmployeeViewObservable,
                childStateObservable,
                loadInstitutionInfo,
                groupStatusObservable
        ) as T
    }

}
