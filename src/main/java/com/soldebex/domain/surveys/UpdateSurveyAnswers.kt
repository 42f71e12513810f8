/*
 * Sends a recipient's answers for one survey instance to SurveysDataSource, scoped to the
 * institute of the current session. The institute lookup runs first and its id is passed into the
 * update through flatMap. Missing params or fields become an empty string or an empty list rather
 * than failing here.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class UpdateSurveyAnswers(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager,
        private val surveysDataSource: SurveysDataSource

) : BaseSingleUseCase<BaseResult, SubmitSurveyAnswersParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: SubmitSurveyAnswersParams?): Single<BaseResult> {
        return sessionManager.getCurrentInstitute().flatMap { institute ->
            surveysDataSource.updateSurveyAnswers(institute.id, params?.surveyId ?: "", params?.surveyInstanceId
                    ?: "", params?.recipientId ?: "", params?.questionAnswers ?: emptyList())
        }
    }
}
