/*
 * Builds GroupsSearchViewModel instances for ViewModelProvider, giving each one the application,
 * session, permission and string services held in the constructor. It also passes on the
 * group-loading use case and the ClassModel-to-ClassView mapper. Only GroupsSearchViewModel or one
 * of its supertypes is served; any other requested class is rejected.
 */
package eu.soldebex.android.app.group.search

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.groups.LoadGroupsParams
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.entities.ClassView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class GroupsSearchViewModelFactory(private val application: Application,
                                   private val sessionManager: ISessionManager,
                                   private val permissionsManager: IPermissionsManager,
                                   private val stringProvider: IStringProvider,
                                    private val loadGroups : BaseSingleUseCase<List<ClassModel>, LoadGroupsParams>,
                                    private val classViewModelMapper:ModelMapper<ClassModel, ClassView>
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is GroupsSearchViewModel itself or a supertype
        // of it, so the unchecked cast to T below holds.
        if (modelClass.isAssignableFrom(GroupsSearchViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return GroupsSearchViewModel(application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadGroups, classViewModelMapper) as T
        }
        throw IllegalArgumentException("Unknown view model class")
    }

}
