/*
 * Resolves the current institute from the session and, with its id, asks the surveys data source
 * to check the given survey instances within a certain time, emitting one
 * SurveysDetailsWrapperModel.
 */
package com.soldebex.domain.surveys

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SurveysDetailsWrapperModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import eu.soldebex.core.domain.lang.toWithoutSpaceCommaSeparated
import io.reactivex.Single

class CheckSurveysWithCertainTime(threadExecutor: ThreadExecutor,
                                  postThreadExecutor: PostThreadExecutor,
                                  private val sessionManager: ISessionManager,
                                  private val surveysDataSource: SurveysDataSource) :
        BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithinCertainTimeParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: CheckSurveyWithinCertainTimeParams?): Single<SurveysDetailsWrapperModel> {
        return sessionManager.getCurrentInstitute()
                .flatMap {
                    // The data source is only called once the institute Single succeeds, and an
                    // error there ends the chain. If params or its id list is null, null is passed
                    // here rather than an empty string.
                    surveysDataSource.checkSurveyInCertainTime(it.id,
                            params?.surveyInstancesIds?.toWithoutSpaceCommaSeparated()
                    )
                }
    }
}
