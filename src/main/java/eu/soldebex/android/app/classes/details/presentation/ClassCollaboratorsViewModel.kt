/*
 * Loads the collaborators of a class or a group and publishes them, mapped to view models, for the
 * screen to observe. The caller sets isGroup and classID and then calls start. start picks one of
 * two injected use cases and shows the loading state while the request runs, hiding it again on
 * either outcome. On success the mapped list goes into collaboratorsLiveData. On failure a message
 * built from the throwable goes to the error observer of BaseViewModel. The nested factory lets
 * ViewModelProvider build this view model with these dependencies.
 */
package eu.soldebex.android.app.classes.details.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.classes.LoadClassCollaboratorsParams
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.UserModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ClassCollaboratorsViewModel constructor(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadClassCollaborators: BaseSingleUseCase<List<UserModel>, LoadClassCollaboratorsParams>,
    private val loadGroupCollaborators: BaseSingleUseCase<List<UserModel>, LoadClassCollaboratorsParams>,
    private val userModelViewMapper: ModelMapper<UserModel, UserModelView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Holds no value until the first load succeeds, and then receives a new list after each
     * successful load.
     */
    val collaboratorsLiveData = MutableLiveData<List<UserModelView>>()
    /**
     * Chooses which use case the load calls; set it and classID before start, since both are read
     * only when the request is built.
     */
    var isGroup: Boolean = false
    var classID: String = ""
    var className: String = ""

    /**
     * The args map is not read, because the request depends only on the fields set beforehand, and
     * each call starts a new load.
     */
    override fun start(args: Map<String, Any>) {
        loadCollaborators()
    }

    private fun loadCollaborators() {
        setLoadingVisible(true)
        subscribeSingle(
            if (isGroup) loadGroupCollaborators.getSingle(LoadClassCollaboratorsParams(classID))
            else loadClassCollaborators.getSingle(LoadClassCollaboratorsParams(classID)),
            {
                setLoadingVisible(false)
                // postValue rather than setValue lets the result arrive from a background thread;
                // observers still receive it on the main thread.
                mapFromWith(it, userModelViewMapper).let { collaborators ->
                    collaboratorsLiveData.postValue(collaborators)
                }
            },
            {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(throwable = it), 0)
            }
        )
    }

    class ClassCollaboratorsViewModelFactory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadClassCollaborators: BaseSingleUseCase<List<UserModel>, LoadClassCollaboratorsParams>,
        private val loadGroupCollaborators: BaseSingleUseCase<List<UserModel>, LoadClassCollaboratorsParams>,
        private val userModelViewMapper: ModelMapper<UserModel, UserModelView>
    ) : ViewModelProvider.Factory {
        @Suppress("unchecked_cast")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Accepts the requested class only if it is this view model or one of its supertypes;
            // any other class reaches the exception below.
            if (modelClass.isAssignableFrom(ClassCollaboratorsViewModel::class.java)) {
                return ClassCollaboratorsViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadClassCollaborators,
                    loadGroupCollaborators,
                    userModelViewMapper
                ) as T
            }
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
