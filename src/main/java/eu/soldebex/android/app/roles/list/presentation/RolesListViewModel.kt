/*
 * Loads the roles by section and publishes them as view objects. loadRoles shows the loading
 * indicator, runs the use case, maps the result and posts it to roleSectionsLiveData. On error it
 * hides the indicator and notifies the error observer. start and every reload go through
 * loadRoles, and each success replaces the previous list.
 */
package eu.soldebex.android.app.roles.list.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.RoleSection
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.RoleSectionView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * The roles of the institution by section.
 */
class RolesListViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val getRolesList: SingleUseCase<List<RoleSection>>,
    private val roleToRoleViewModelMapper: ModelMapper<List<RoleSection>, List<RoleSectionView>>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Written with postValue, so results reach observers on the main thread. If several values are
     * posted before delivery, only the last one arrives.
     */
    val roleSectionsLiveData = MutableLiveData<List<RoleSectionView>>()

    override fun start(args: Map<String, Any>) {
        loadRoles()
    }

    fun loadRoles() {
        setLoadingVisible(true)
        // In the roles module this use case is the adapter that calls the v2 loader with null
        // params.
        subscribeSingle(getRolesList.getSingle(), onSuccess = {
            setLoadingVisible(false)
            roleSectionsLiveData.postValue(roleToRoleViewModelMapper.mapFrom(it))
        }, onError = {
            setLoadingVisible(false)
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }
}
