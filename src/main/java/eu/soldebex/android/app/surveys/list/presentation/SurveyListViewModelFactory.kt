/*
 * Builds the survey list screen's view model for the Android ViewModelProvider, which calls create
 * whenever it needs a new instance. The factory keeps no state beyond the application, session and
 * permission managers, string provider, survey-loading use case, recipient mapper, filter
 * observable and date formatter, and it hands all of them to the view model.
 */
package eu.soldebex.android.app.surveys.list.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.datetime.DateFormatter
import com.soldebex.domain.entities.PagedList
import com.soldebex.domain.entities.Recipient
import com.soldebex.domain.entities.SurveyDetailsItem
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.surveys.LoadSurveysListParams

import eu.soldebex.android.app.entities.RecipientView
import eu.soldebex.android.app.surveys.notifier.ISurveyFilterObservable
import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Each dependency is passed through unchanged to every view model this factory creates, so those
 * instances share the same collaborators.
 */
class SurveyListViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    private val loadSurveysList: BaseSingleUseCase<PagedList<SurveyDetailsItem>, LoadSurveysListParams>,
    private val recipientsViewModelMapper: ModelMapper<Recipient, RecipientView>,
    private val surveyFilterObservable: ISurveyFilterObservable,
    private val dateFormatter: DateFormatter
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // This check passes when the requested class is SurveyListViewModel or one of its
        // supertypes, such as ViewModel itself, and any other class throws.
        if (!modelClass.isAssignableFrom(SurveyListViewModel::class.java)) {
            throw IllegalArgumentException("Unknown view model class")
        }
        return SurveyListViewModel(
            application,
            sessionManager,
            permissionsManager,
            stringProvider,
            loadSurveysList,
            recipientsViewModelMapper,
            surveyFilterObservable,
            dateFormatter
        ) as T
    }
}
