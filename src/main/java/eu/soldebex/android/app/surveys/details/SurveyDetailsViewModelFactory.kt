/*
 * Creates SurveyDetailsViewModel for a ViewModelProvider. It hands the view model the session,
 * permission and string services, the use case that loads the survey's detail tabs, and the
 * observer of survey manager state. The factory holds these six dependencies and passes them
 * unchanged to each instance it creates.
 */
package eu.soldebex.android.app.surveys.details

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SurveyDetailsTab
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.surveys.LoadSurveyDetailsTabsParams
import com.soldebex.domain.surveys.manager.ISurveyManagerStateObserver
import eu.soldebex.core.domain.presentation.language.IStringProvider

class SurveyDetailsViewModelFactory(private val application: Application, private val sessionManager: ISessionManager, private val permissionsManager: IPermissionsManager, private val stringProvider: IStringProvider, private val loadSurveyTabs: BaseSingleUseCase<List<SurveyDetailsTab>, LoadSurveyDetailsTabsParams>, private val surveyStateObserver: ISurveyManagerStateObserver) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // Any other requested class fails with IllegalArgumentException before construction, which
        // keeps the unchecked cast below valid.
        if (!modelClass.isAssignableFrom(SurveyDetailsViewModel::class.java)) {
            throw IllegalArgumentException("Unknown view model class")
        }
        return SurveyDetailsViewModel(application, sessionManager, permissionsManager, stringProvider, loadSurveyTabs, surveyStateObserver) as T
    }
}
