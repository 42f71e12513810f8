/*
 * Resolves the current institute from the session and, with its id, asks the surveys data source
 * to check surveys against check-in for the given recipient ids, emitting one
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

class CheckSurveysWithCheckIn(threadExecutor: ThreadExecutor,
                              postThreadExecutor: PostThreadExecutor,
                              private val sessionManager: ISessionManager,
                              private val surveysDataSource: SurveysDataSource) :
        BaseSingleUseCase<SurveysDetailsWrapperModel, CheckSurveyWithCheckInParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: CheckSurveyWithCheckInParams?): Single<SurveysDetailsWrapperModel> {
        return sessionManager.getCurrentInstitute()
                .flatMap {
                    // Recipient ids are joined with toWithoutSpaceCommaSeparated. If params or the
                    // list is null, an empty string is passed instead, so this argument is never
                    // null.
                    surveysDataSource.checkSurveyWithCheckIn(it.id,
                            params?.usersRecipientIds?.toWithoutSpaceCommaSeparated() ?: ""
                    )
                }
    }
}
