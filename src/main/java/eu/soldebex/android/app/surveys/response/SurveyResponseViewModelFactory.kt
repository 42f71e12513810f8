/*
 * Builds SurveyResponseViewModel instances for the lifecycle ViewModelProvider and passes the six
 * collaborators it holds into each new instance unchanged. The provider calls create with the
 * requested class. Only that view model type or one of its supertypes is served, and any other
 * request fails.
 */
package eu.soldebex.android.app.surveys.response

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SurveyResponseModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.surveys.LoadSurveyResponseDetailsParams
import com.soldebex.domain.surveys.manager.ISurveyManagerStateObserver

import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Each dependency is captured once at construction, so every view model this factory creates gets
 * the same session manager, use case and observer references.
 */
class SurveyResponseViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val surveyResponseDetails: BaseSingleUseCase<SurveyResponseModel, LoadSurveyResponseDetailsParams>,
    private val surveyStateObserver: ISurveyManagerStateObserver
) : ViewModelProvider.Factory {

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is SurveyResponseViewModel or any supertype, so
        // a request for ViewModel::class also gets this view model.
        return if (modelClass.isAssignableFrom(SurveyResponseViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            SurveyResponseViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                surveyResponseDetails,
                surveyStateObserver
            ) as T
        } else {
            // Reached for any class not assignable from SurveyResponseViewModel, such as an
            // unrelated ViewModel subclass.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
