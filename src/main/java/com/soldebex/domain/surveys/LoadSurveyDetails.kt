/*
 * Loads one survey's details for the current institute. It waits for the session's current
 * institute, then asks the surveys data source using that institute's id and the survey ids from
 * params.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SurveyDetailsItem
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadSurveyDetails(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val surveysDataSource: SurveysDataSource
) : BaseSingleUseCase<SurveyDetailsItem, LoadSurveyDetailsParams>(
    threadExecutor, postThreadExecutor
) {

    override fun buildUseCaseSingle(params: LoadSurveyDetailsParams?): Single<SurveyDetailsItem> {
        // A null params or null ids become empty strings, so the request is still made with blank
        // ids instead of failing here.
        return sessionManager.currentInstitute.flatMap { institution ->
            surveysDataSource.loadSurveyDetails(
                instituteId = institution.id,
                surveyId = params?.surveyId.orEmpty(),
                surveyInstanceId = params?.surveyInstanceId.orEmpty()
            )
        }
    }

}
