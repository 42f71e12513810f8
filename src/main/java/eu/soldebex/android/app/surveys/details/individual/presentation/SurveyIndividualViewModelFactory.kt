/*
 * Creates SurveyIndividualViewModel instances for a ViewModelProvider. The factory holds the
 * application, the session, permission and string providers, the five survey loading use cases and
 * the survey state publisher and observer. It passes all of them, in constructor order, to each
 * view model it builds. A request for an unrelated class fails with an exception instead of
 * returning a view model.
 */
package eu.soldebex.android.app.surveys.details.individual.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SurveyDetailsItem
import com.soldebex.domain.entities.SurveyInstanceIndividualModel
import com.soldebex.domain.entities.SurveyInstanceMetaInfoModel
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.surveys.LoadSurveyAnswersQuestionsAndSummaryParams
import com.soldebex.domain.surveys.LoadSurveyAnswersQuestionsParams
import com.soldebex.domain.surveys.LoadSurveyDetailsParams
import com.soldebex.domain.surveys.LoadSurveyInstanceIndividualDetailsParams
import com.soldebex.domain.surveys.LoadSurveyInstancesMetaParams
import com.soldebex.domain.surveys.manager.ISurveyManagerStateObserver
import com.soldebex.domain.surveys.manager.ISurveyManagerStatePublisher

import eu.soldebex.core.domain.presentation.language.IStringProvider

/**
 * Every view model built by one factory instance receives these same dependency objects, so the
 * use cases and the state publisher and observer are shared rather than created per view model.
 */
class SurveyIndividualViewModelFactory(private val application: Application,
                                       private val sessionManager: ISessionManager,
                                       private val permissionsManager: IPermissionsManager,
                                       private val stringProvider: IStringProvider,
                                       private val loadSurveyInstancesMeta: BaseSingleUseCase<List<SurveyInstanceMetaInfoModel>, LoadSurveyInstancesMetaParams>,
                                       private val loadSurveyDetails: BaseSingleUseCase<SurveyDetailsItem, LoadSurveyDetailsParams>,
                                       private val loadSurveyIndividualDetails: BaseSingleUseCase<SurveyInstanceIndividualModel, LoadSurveyInstanceIndividualDetailsParams>,
                                       private val loadSurveyAnswersQuestions: BaseSingleUseCase<SurveyInstanceIndividualModel, LoadSurveyAnswersQuestionsParams>,
                                       private val loadSurveyAnswersQuestionsSummary: BaseSingleUseCase<SurveyInstanceIndividualModel, LoadSurveyAnswersQuestionsAndSummaryParams>,
                                       private val surveyStatePublisher: ISurveyManagerStatePublisher,
                                       private val surveyStateObserver: ISurveyManagerStateObserver): ViewModelProvider.Factory {
    /**
     * ViewModelProvider calls this only when its store has no instance for the requested key, so a
     * new view model is built on the first request and reused afterwards for the life of that
     * store.
     */
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // The check passes when modelClass is SurveyIndividualViewModel or one of its supertypes,
        // so asking for ViewModel itself also yields this view model.
        if (modelClass.isAssignableFrom(SurveyIndividualViewModel::class.java)) {
            // The cast is unchecked because T is erased at runtime, and the assignability check
            // above is what makes it hold.
            @Suppress("UNCHECKED_CAST")
            return SurveyIndividualViewModel(application,
                sessionManager,
                permissionsManager,
                stringProvider,
                loadSurveyInstancesMeta,
                loadSurveyDetails,
                loadSurveyIndividualDetails,
                loadSurveyAnswersQuestions,
                loadSurveyAnswersQuestionsSummary,
                surveyStatePublisher,
                surveyStateObserver) as T
        }

        // Reached for any class that SurveyIndividualViewModel cannot be assigned to, such as a
        // different view model subclass.
        throw IllegalArgumentException("Unknown view model class")
    }
}
