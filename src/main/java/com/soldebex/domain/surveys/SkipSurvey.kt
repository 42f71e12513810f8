/*
 * Asks the data source to skip a survey instance for one recipient in the current institution. The
 * session's institution is resolved first, then its id and the survey, instance and recipient ids
 * from the params are sent, and the returned BaseResult becomes the result.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class SkipSurvey(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val surveysDataSource: SurveysDataSource
) : BaseSingleUseCase<BaseResult, SkipSurveyParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: SkipSurveyParams?): Single<BaseResult> {
        // Null params send empty strings for all three ids.
        return sessionManager.currentInstitute.flatMap { institute: InstitutionModel ->
            surveysDataSource.skipSurvey(
                institute.id,
                params?.surveyId ?: "",
                params?.surveyInstanceId ?: "",
                params?.recipientId ?: ""
            )
        }
    }
}
