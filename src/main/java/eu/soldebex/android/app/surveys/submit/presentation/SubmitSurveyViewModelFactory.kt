/*
 * Supplies SubmitSurveyViewModel instances to the lifecycle ViewModelProvider. It carries the
 * session, permission, string, notification and survey-state collaborators, plus use cases for
 * submitting, editing and skipping answers. Three model mappers arrive with contravariant input
 * types, and property initialisers narrow them to exact types. create then hands every dependency
 * to the view model in constructor order and rejects any other requested class.
 */
package eu.soldebex.android.app.surveys.submit.presentation

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.SurveyQuestionModel
import com.soldebex.domain.entities.SurveyQuestionOptionsModel
import com.soldebex.domain.entities.SurveyQuestionRequestModel
import com.soldebex.domain.entities.SurveyReplyResponseQuestionModel
import com.soldebex.domain.notifications.INotificationStatePublisher
import com.soldebex.domain.permissions.IPermissionsManager
import com.soldebex.domain.surveys.SkipSurveyParams
import com.soldebex.domain.surveys.SubmitSurveyAnswersParams
import com.soldebex.domain.surveys.manager.ISurveyManagerStatePublisher

import eu.soldebex.android.app.surveys.submit.presentation.entities.ISurveyItem
import eu.soldebex.android.app.surveys.submit.presentation.entities.SurveyItemOptionModelView
import eu.soldebex.core.domain.presentation.language.IStringProvider

class SubmitSurveyViewModelFactory(
    private val application: Application,
    private val sessionManager: ISessionManager,
    private val permissionsManager: IPermissionsManager,
    private val stringProvider: IStringProvider,
    questionOptionsMapper: UniModelMapper<in SurveyQuestionOptionsModel, SurveyItemOptionModelView>,
    questionAnswersRequestMapper: UniModelMapper<in ISurveyItem, SurveyQuestionRequestModel>,
    private val submitSurveyAnswers: BaseSingleUseCase<BaseResult, SubmitSurveyAnswersParams>,
    private val editSurveyAnswers: BaseSingleUseCase<BaseResult, SubmitSurveyAnswersParams>,
    private val skipSurvey: BaseSingleUseCase<BaseResult, SkipSurveyParams>,
    private val notificationStatePublisher: INotificationStatePublisher,
    questionModelMapper: UniModelMapper<in SurveyReplyResponseQuestionModel, SurveyQuestionModel>,
    private val surveyStatePublisher: ISurveyManagerStatePublisher
) : ViewModelProvider.Factory {

    /**
     * The constructor accepts a mapper whose input is SurveyQuestionOptionsModel or a supertype of
     * it, and this cast restates it with the exact input type. Generic arguments are erased at
     * runtime, so only the UniModelMapper type itself is checked, and the argument already has
     * that type.
     */
    @Suppress("UNCHECKED_CAST")
    private val questionOptionsMapper =
        questionOptionsMapper as UniModelMapper<SurveyQuestionOptionsModel, SurveyItemOptionModelView>

    /**
     * The property shadows the constructor parameter of the same name, so create reads this
     * narrowed value rather than the raw argument.
     */
    @Suppress("UNCHECKED_CAST")
    private val questionModelMapper =
        questionModelMapper as UniModelMapper<SurveyReplyResponseQuestionModel, SurveyQuestionModel>

    /**
     * Same narrowing for the request mapper, fixing its input to ISurveyItem.
     */
    @Suppress("UNCHECKED_CAST")
    private val questionAnswersRequestMapper =
        questionAnswersRequestMapper as UniModelMapper<ISurveyItem, SurveyQuestionRequestModel>

    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // A request for SubmitSurveyViewModel or any supertype, ViewModel included, yields a new
        // instance. Arguments are positional, and submitSurveyAnswers and editSurveyAnswers share
        // one type, so swapping them would still compile while changing which action runs.
        return if (modelClass.isAssignableFrom(SubmitSurveyViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            SubmitSurveyViewModel(
                application,
                sessionManager,
                permissionsManager,
                stringProvider,
                questionOptionsMapper,
                questionAnswersRequestMapper,
                submitSurveyAnswers,
                editSurveyAnswers,
                skipSurvey,
                notificationStatePublisher,
                questionModelMapper,
                surveyStatePublisher
            ) as T
        } else {
            // Any class not assignable from SubmitSurveyViewModel ends here.
            throw IllegalArgumentException("Unknown view model class")
        }
    }
}
