/*
 * Loads the users recorded in one survey's history and publishes them as view-layer models for the
 * history sheet. The caller sets surveyId first, then start runs the single-use case with that id.
 * On success, each UserModel goes through the injected mapper and the list is posted to
 * surveyHistoryLiveData. On failure, a message goes to the base error observer. Loading visibility
 * is switched on before the request and off in both outcomes.
 */
package eu.soldebex.android.app.surveys.history

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.surveys.LoadSurveyHistoryParams
import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.entities.UserModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class SurveyHistoryViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val loadSurveyHistory: BaseSingleUseCase<List<UserModel>, LoadSurveyHistoryParams>,
    private val userViewModelMapper: ModelMapper<UserModel, UserModelView>
) : BaseViewModel(
    application,
    sessionManager,
    permissionsManager,
    stringProvider
) {

    /**
     * Read only when start runs, so it must be set before that; if left at the default, the empty
     * string is sent as is.
     */
    var surveyId: String = ""
    val surveyHistoryLiveData: MutableLiveData<List<UserModelView>> = MutableLiveData()

    /**
     * args is ignored; the id comes only from surveyId.
     */
    override fun start(args: Map<String, Any>) {
        loadSurveyHistory(surveyId)
    }

    private fun loadSurveyHistory(surveyId: String) {
        setLoadingVisible(true)
        // subscribeSingle gets a success callback and a failure callback, and each clears the
        // loading flag before anything else.
        loadSurveyHistory.getSingle(LoadSurveyHistoryParams(surveyId)).subscribeSingle(
            {
                setLoadingVisible(false)

                // postValue can be called from any thread and delivers on the main thread; if
                // several posts arrive before delivery, observers see only the last list.
                surveyHistoryLiveData.postValue(
                    it.mapFromWith(
                        userViewModelMapper
                    )
                )
            },
            {
                setLoadingVisible(false)
                notifyErrorObserver(getErrorMessage(it), 0)
            }
        )
    }

    /**
     * Holds the same six dependencies the view model takes and passes them through on every create
     * call.
     */
    class Factory(
        private val application: Application,
        private val sessionManager: ISessionManager,
        private val permissionsManager: IPermissionsManager,
        private val stringProvider: IStringProvider,
        private val loadSurveyHistory: BaseSingleUseCase<List<UserModel>, LoadSurveyHistoryParams>,
        private val userViewModelMapper: ModelMapper<UserModel, UserModelView>
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // isAssignableFrom also accepts requests for a supertype of this class; any other
            // class throws IllegalArgumentException.
            if (modelClass.isAssignableFrom(SurveyHistoryViewModel::class.java)) {
                return SurveyHistoryViewModel(
                    application,
                    sessionManager,
                    permissionsManager,
                    stringProvider,
                    loadSurveyHistory,
                    userViewModelMapper
                ) as T
            } else {
                throw IllegalArgumentException("Unknown view model class")
            }
        }
    }
}
