/*
 * Builds a ChildSearchViewModel from the session, permission and string services, two use cases
 * that return lists of InstituteChild and ChildModel, a filtering use case, and a mapper from
 * ChildModel to InstituteChild. Each create call passes the same injected instances to a new view
 * model; the factory keeps no other state.
 */
package eu.soldebex.android.app.children.observation.child.search

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.children.observation.FilterCanAddObservationChildrenParams
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.InstituteChild
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.core.domain.presentation.language.IStringProvider

class ChildSearchViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val queryInstitutionChildrens: SingleUseCase<List<InstituteChild>>,
    private val loadParentChildren: SingleUseCase<List<ChildModel>>,
    private val childModelMapper: ModelMapper<ChildModel, InstituteChild>,
    private val filterCanAddChildren: com.soldebex.domain.base.v2.SingleUseCase<List<ChildModel>, FilterCanAddObservationChildrenParams>
) : ViewModelProvider.Factory {

    /**
     * The unchecked cast holds because the class check below has confirmed that the requested type
     * accepts a ChildSearchViewModel; any other class throws IllegalArgumentException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(ChildSearchViewModel::class.java)) {
            return ChildSearchViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                queryInstitutionChildrens,
                loadParentChildren,
                childModelMapper,
                filterCanAddChildren
            ) as T
        }
        throw IllegalArgumentException("Unknown view model class")
    }
}
