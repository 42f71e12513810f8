/*
 * Use case that loads a single reply of an activity. It resolves the current institute from the
 * session manager, then asks the activities data source for the reply by institute id, activity id
 * and reply id.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.ChildActivityReplyItemModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildActivityReplyDetails(threadExecutor: ThreadExecutor,
                                         postThreadExecutor: PostThreadExecutor, private val sessionManager: ISessionManager,
                                         private val activitiesDataSource: ActivitiesDataSource): BaseSingleUseCase<ChildActivityReplyItemModel, LoadChildActivityReplyDetailsParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: LoadChildActivityReplyDetailsParams?): Single<ChildActivityReplyItemModel> {
        return sessionManager.getCurrentInstitute().flatMap {
            // This call runs only after the institute Single succeeds, so an error there skips it.
            // Missing params become empty ids rather than an error.
            activitiesDataSource.loadReplyDetails(it.id,
                    params?.activityId ?: "", params?.replyID ?: "")
        }
    }
}
