/*
 * Submits one recipient's answers to a survey instance for the current institution. It resolves
 * the institution from the session, then passes the institution id, the survey, instance and
 * recipient ids and the answer list to the data source.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class SubmitSurveyAnswers(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val surveysDataSource: SurveysDataSource
) : BaseSingleUseCase<BaseResult, SubmitSurveyAnswersParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: SubmitSurveyAnswersParams?): Single<BaseResult> {
        // With null params the ids become empty strings and an empty answer list is sent.
        return sessionManager.currentInstitute.flatMap { institute: InstitutionModel ->
            surveysDataSource.submitSurveyAnswers(
                institute.id,
                params?.surveyId ?: "",
                params?.surveyInstanceId ?: "",
                params?.recipientId ?: "",
                params?.questionAnswers ?: listOf()
            )
        }
    }
}
