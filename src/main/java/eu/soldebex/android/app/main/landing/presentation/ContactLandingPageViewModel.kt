/*
 * Loads the signed-in contact's children through the injected use case, maps them to view models,
 * keeps them and publishes them to the screen. When the screen reports a chosen child and
 * institution, it makes that institution current and emits a navigation event. The kept list
 * guards the selection, so only pairs that were actually loaded are acted on. Loading shows the
 * progress indicator, and a failure goes to the error observer.
 */
package eu.soldebex.android.app.main.landing.presentation

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.common.presentation.viewmodels.NavigationEvent
import eu.soldebex.android.app.entities.ChildModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Lists the contact's children, one entry per institution a child attends; choosing an entry
 * makes that child's institution the current one.
 */
class ContactLandingPageViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadChildrenInstitutes: BaseSingleUseCase<List<ChildModel>, Params>,
    private val childViewMapper: ModelMapper<ChildModel, ChildModelView>
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        /**
         * Navigation code sent once the chosen institution has become current.
         */
        const val NAV_HOME = 1
    }

    val onChildrenLoaded = MutableLiveData<List<ChildModelView>>()

    /**
     * The last loaded list, used to validate selections. It is empty until the load succeeds, so
     * any selection made before then is ignored.
     */
    private var children: List<ChildModelView> = emptyList()

    override fun start(args: Map<String, Any>) {
        setLoadingVisible(true)
        subscribeSingle(loadChildrenInstitutes.getSingle(), {
            setLoadingVisible(false)
            children = it.mapFromWith(childViewMapper)
            // postValue can be called from whichever thread delivers the result.
            onChildrenLoaded.postValue(children)
        }, {
            setLoadingVisible(false)
            // The loading indicator is hidden before the error is reported with code 0, so it does
            // not stay on screen.
            notifyErrorObserver(getErrorMessage(it), 0)
        })
    }

    /**
     * id and institutionId are the chosen entry's child id and institution.
     */
    fun onInstituteSelected(id: String, institutionId: String) {
        // An id pair that matches no loaded entry returns here, without a loading indicator and
        // without navigation.
        if (children.none { it.id == id && it.institutionId == institutionId }) return
        setLoadingVisible(true)
        // Navigation waits for this callback, so home is signalled only after the institution is
        // current. In the shown code, this callback is the only place the indicator is hidden.
        setCurrentInstitute(institutionId) {
            setLoadingVisible(false)
            notifyNavigationEvent(NavigationEvent(NAV_HOME))
        }
    }
}
