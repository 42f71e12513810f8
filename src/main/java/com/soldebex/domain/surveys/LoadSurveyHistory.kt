/*
 * Loads the users in a survey's history for the current institute. It chains the session's
 * institute lookup into the surveys data source, passing the institute id and survey id.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.UserModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadSurveyHistory(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val surveysDataSource: SurveysDataSource
) : BaseSingleUseCase<List<UserModel>, LoadSurveyHistoryParams>(
    threadExecutor, postThreadExecutor
) {

    override fun buildUseCaseSingle(params: LoadSurveyHistoryParams?): Single<List<UserModel>> {
        // A null params sends an empty survey id; an error from either step reaches the subscriber
        // through the returned Single.
        return sessionManager.currentInstitute.flatMap { institution ->
            surveysDataSource.loadSurveyHistory(
                instituteId = institution.id,
                surveyId = params?.surveyId.orEmpty()
            )
        }
    }
}
