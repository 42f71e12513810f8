/*
 * Loads the tab list for the survey details screen into tabsLiveData, sending failures to the
 * error observer with code 0. start also registers a reply-submitted subscription for the survey
 * id whose callback does nothing; the handle is disposed on each new start and in onCleared.
 */
package eu.soldebex.android.app.surveys.details

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SurveyDetailsTab
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.surveys.LoadSurveyDetailsTabsParams
import com.soldebex.domain.surveys.manager.ISurveyManagerStateObserver
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.core.domain.presentation.language.IStringProvider
import io.reactivex.disposables.Disposable

/**
 * The tabs of a survey's details screen, as far as the user's permissions allow. While it lives the
 * survey counts as shown, so replies submitted to it are announced.
 */
class SurveyDetailsViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadSurveyTabs: BaseSingleUseCase<List<SurveyDetailsTab>, LoadSurveyDetailsTabsParams>,
    private val surveyStateObserver: ISurveyManagerStateObserver
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    companion object {
        const val ARG_SURVEY_ID = "arg_survey_id"
    }

    val tabsLiveData = MutableLiveData<List<SurveyDetailsTab>>()

    private var surveyShownDisposable: Disposable? = null

    /**
     * Disposing the earlier handle first keeps at most one registration when start runs again.
     */
    override fun start(args: Map<String, Any>) {
        surveyShownDisposable?.dispose()
        // A missing or non-String id registers under an empty string.
        surveyShownDisposable = surveyStateObserver.subscribeOnSurveyReplySubmitted(args[ARG_SURVEY_ID] as? String ?: "") { _, _ -> }
        // postValue hands the list to observers on the main thread, whichever thread the use case
        // finishes on.
        subscribeSingle(loadSurveyTabs.getSingle(LoadSurveyDetailsTabsParams(null)), onSuccess = {
            tabsLiveData.postValue(it)
        }, onError = { notifyErrorObserver(getErrorMessage(it), 0) })
    }

    override fun onCleared() {
        super.onCleared()
        surveyShownDisposable?.dispose()
    }
}
