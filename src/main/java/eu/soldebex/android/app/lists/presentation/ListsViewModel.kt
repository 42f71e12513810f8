/*
 * Loads a list of institution lists when the view model is started and exposes the result to
 * observers through LiveData. The nested Factory gives ViewModelProvider a way to build the view
 * model with its five dependencies. On start, the loading indicator is switched on before the use
 * case's Single is subscribed, and it is switched off in both the success and the error callback,
 * so it is cleared whichever way the Single ends.
 */
package eu.soldebex.android.app.lists.presentation

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.InstitutionLists
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider

class ListsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadInstitutionLists: BaseSingleUseCase<List<InstitutionLists>, Params>) : BaseViewModel(application,
    sessionManager,
    permissionsManager,
    stringProvider) {

    /**
     * Filled through postValue, so the callback may run on any thread. It stays null until the
     * first successful load, and a failed load leaves any earlier value unchanged.
     */
    val institutionListsLiveData = MutableLiveData<List<InstitutionLists>>()

    /**
     * The args map is ignored. Each call to start begins a new load.
     */
    override fun start(args: Map<String, Any>) {
        loadInstitutionLists()
    }

    private fun loadInstitutionLists() {
        setLoadingVisible(true)

        // getSingle() is called on the injected use case property, which has the same name as this
        // method.
        subscribeSingle(loadInstitutionLists.getSingle(),
            {
                setLoadingVisible(false)
                institutionListsLiveData.postValue(it)
            },
            {
                setLoadingVisible(false)
                // The error is turned into a message by getErrorMessage and reported through
                // notifyError with 0 as the second argument.
                notifyError(getErrorMessage(it), 0)
            })
    }

    class Factory(private val application: Application,
                  private val sessionManager: ISessionManager,
                  private val permissionsManager: IPermissionsManager,
                  private val stringProvider: IStringProvider,
                  private val loadInstitutionLists: BaseSingleUseCase<List<InstitutionLists>, Params>) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T = when {
            // isAssignableFrom matches ListsViewModel or any of its supertypes. Any other
            // requested class throws IllegalArgumentException.
            modelClass.isAssignableFrom(ListsViewModel::class.java) -> ListsViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadInstitutionLists
            ) as T
            else -> throw IllegalArgumentException("Unknown view model class")
        }
    }

}
