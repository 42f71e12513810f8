/*
 * Loads the logged-in employee's institutions and tracks which one is selected for the
 * institutions sheet. start looks up the user, then loadInstitutions fetches and maps the domain
 * models, caches them in institutionsList and posts them. Every post first sets each item's
 * isSelected flag by equality with selectedInstitution. A selection replaces selectedInstitution,
 * re-posts the cached list and forwards the choice to registrationInfoPublisher.
 */
package eu.soldebex.android.app.children.registration.info

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.employee.LoadEmployeeInstitutionsParams
import com.soldebex.domain.entities.RegInfoInstitutionModel
import com.soldebex.domain.permissions.IPermissionsManager
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.rxkotlin.subscribeBy

class RegistrationInfoInstitutionsViewModel(
    application: Application,
    permissionsManager: IPermissionsManager,
    sessionManager: ISessionManager,
    stringProvider: IStringProvider,
    private val loadInstitutions: BaseSingleUseCase<List<RegInfoInstitutionModel>,
        LoadEmployeeInstitutionsParams>,
    private val regInstitutionViewModelMapper: UniModelMapper<RegInfoInstitutionModel,
            RegInfoInstitutionModelView>,
    private val registrationInfoPublisher: IRegistrationInfoPublisher
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * Observers receive the same cached list instance each time, with its items' flags changed in
     * place.
     */
    var institutionsLiveData = MutableLiveData<List<RegInfoInstitutionModelView>>()

    /**
     * The fragment overwrites this with its argument before start, so the default only matters if
     * that step is skipped.
     */
    var selectedInstitution: RegInfoInstitutionModelView = RegInfoInstitutionModelView()

    /**
     * Stays empty until a load succeeds; a selection made before then posts an empty list.
     */
    private var institutionsList: List<RegInfoInstitutionModelView> = emptyList()

    /**
     * A failed logged-in user lookup is reported as an error; nothing loads then.
     */
    override fun start(args: Map<String, Any>) {
        getLoggedInUser().subscribeBy(
            onSuccess = { userModel ->
                loadInstitutions(userModel.id)
            },
            onError = { notifyErrorObserver(getErrorMessage(it), 0) }
        )
    }

    fun loadInstitutions(userID: String) {
        // A failed load posts nothing, so the sheet's skeleton stays visible and only the error
        // observer is told.
        loadInstitutions.getSingle(LoadEmployeeInstitutionsParams(userID)).subscribeSingle(
            onSuccess = {
                institutionsList =
                    it.mapFromWith(regInstitutionViewModelMapper)
                notifyInstitutions(institutionsList)
            },
            onError = { notifyErrorObserver(getErrorMessage(it), 0) }
        )
    }

    private fun notifyInstitutions(institutions: List<RegInfoInstitutionModelView>) {
        // map is used only for its side effect and its result is discarded; with items A, B, C and
        // B selected, the flags become false, true, false, so at most one item is flagged unless
        // several items are equal.
        institutions.map {
            it.isSelected = it == selectedInstitution
        }
        institutionsLiveData.postValue(institutions)
    }


    /**
     * Local state is updated and re-posted before the choice is published, so the sheet shows the
     * new flag whether or not the publisher's listeners react.
     */
    fun onInstitutionSelected(selectedInstitution: RegInfoInstitutionModelView) {
        this.selectedInstitution = selectedInstitution
        notifyInstitutions(institutionsList)
        registrationInfoPublisher.notifyInstituteSelected(selectedInstitution)
    }

    class RegistrationInfoInstitutionsViewModelFactory(
        private val application: Application,
        private val permissionsManager: IPermissionsManager,
        private val sessionManager: ISessionManager,
        private val stringProvider: IStringProvider,
        private val loadInstitutions: BaseSingleUseCase<List<RegInfoInstitutionModel>,
                LoadEmployeeInstitutionsParams>,
        private val regInstitutionViewModelMapper: UniModelMapper<RegInfoInstitutionModel,
                RegInfoInstitutionModelView>,
        private val registrationInfoPublisher: IRegistrationInfoPublisher
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Only the view model class itself or a supertype of it is accepted, and any other
            // class fails fast; the unchecked cast below relies on this check.
            if (!modelClass.isAssignableFrom(RegistrationInfoInstitutionsViewModel::class.java))
                throw IllegalArgumentException("Unknown view model class")
            return RegistrationInfoInstitutionsViewModel(
                application,
                permissionsManager,
                sessionManager,
                stringProvider,
                loadInstitutions,
                regInstitutionViewModelMapper,
                registrationInfoPublisher
            ) as T
        }

    }
}
