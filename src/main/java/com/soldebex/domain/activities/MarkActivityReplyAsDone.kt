/*
 * Use case that sets a reply's status to done or pending for the current institute. It resolves
 * the institute first and then picks which data source call to make.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class MarkActivityReplyAsDone(threadExecutor: ThreadExecutor,
                              postThreadExecutor: PostThreadExecutor, private val activitiesDataSource: ActivitiesDataSource, private val sessionManager: ISessionManager): BaseSingleUseCase<BaseResult, MarkActivityReplyAsDoneParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: MarkActivityReplyAsDoneParams?): Single<BaseResult> {

        return sessionManager.getCurrentInstitute().flatMap {
            // Only non-null params with isDone true take the done branch. Null params and isDone
            // false both reach markReplyAsPending, so null params mark a reply pending using empty
            // activity and reply ids.
            if (params != null && params.isDone) {
                activitiesDataSource.markReplyAsDone(
                        it.id,
                        params.activityId, params.replyID)

            } else {
                activitiesDataSource.markReplyAsPending(
                        it.id,
                        params?.activityId ?: "", params?.replyID ?: "")
            }
        }
    }
}
