/*
 * Loads one recipient's response to a survey instance for the current institution. It chains the
 * session's institution lookup into a data source request keyed by institution, survey, instance
 * and recipient ids.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.SurveyResponseModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadSurveyResponseDetails(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val surveysDataSource: SurveysDataSource
) : BaseSingleUseCase<SurveyResponseModel, LoadSurveyResponseDetailsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadSurveyResponseDetailsParams?): Single<SurveyResponseModel> {
        // Each id falls back to an empty string when params is null, so the request is still made
        // with all four arguments.
        return sessionManager.currentInstitute.flatMap { institute: InstitutionModel ->
            surveysDataSource.loadSurveyResponseDetails(
                institute.id,
                params?.surveyId ?: "",
                params?.surveyInstanceId ?: "",
                params?.recipientId ?: ""
            )
        }
    }
}
