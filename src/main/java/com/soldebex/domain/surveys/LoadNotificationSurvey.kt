/*
 * Loads one notification survey for the current institute. The session's institute Single is
 * chained through flatMap into a data source lookup keyed by survey, instance and recipient ids.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadNotificationSurvey(threadExecutor: ThreadExecutor,
                             postThreadExecutor: PostThreadExecutor,
                             private val sessionManager: ISessionManager,
                             private val surveysDataSource: SurveysDataSource) :
        BaseSingleUseCase<SurveysDetailsWrapperModel, LoadNotificationSurveyParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadNotificationSurveyParams?): Single<SurveysDetailsWrapperModel> {
        return sessionManager.getCurrentInstitute()
                .flatMap {
                    // If params is null, each id becomes an empty string, so the data source is
                    // still called with no null argument. An error from the institute lookup skips
                    // this call.
                    surveysDataSource.loadNotificationSurvey(it.id,
                            params?.surveyId ?: "",
                            params?.surveyInstanceId ?: "",
                            params?.recipientId ?: ""
                    )
                }
    }

}
