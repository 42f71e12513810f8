/*
 * Loads the individual details of one survey instance for the current institution. The session's
 * institution is resolved first. Its id, together with the survey and instance ids from the
 * params, is then passed to the surveys data source, whose Single becomes the result.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstitutionModel
import com.soldebex.domain.entities.SurveyInstanceIndividualModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadSurveyIndividualInstanceDetails(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val surveysDataSource: SurveysDataSource
) : BaseSingleUseCase<SurveyInstanceIndividualModel, LoadSurveyInstanceIndividualDetailsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadSurveyInstanceIndividualDetailsParams?): Single<SurveyInstanceIndividualModel> {
        // An error from the institution lookup passes through flatMap, so the data source is never
        // called.
        return sessionManager.currentInstitute.flatMap { institute: InstitutionModel ->
            surveysDataSource.loadSurveyInstanceIndividualDetails(
                institute.id,
                params?.surveyId ?: "",
                params?.surveyInstanceId ?: ""
            )
        }
    }
}
