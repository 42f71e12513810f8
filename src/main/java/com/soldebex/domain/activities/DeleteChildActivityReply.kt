/*
 * Deletes a reply from an activity in the session's current institute. It passes the institute id,
 * activity id and reply id to the data source.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class DeleteChildActivityReply(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager,
        private val activitiesDataSource: ActivitiesDataSource
) : BaseSingleUseCase<BaseResult, DeleteChildActivityReplyParams  >(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: DeleteChildActivityReplyParams ?): Single<BaseResult> {

        return sessionManager.currentInstitute.flatMap {
            // Null params, or either missing id, become empty strings, and the call still
            // proceeds.
            activitiesDataSource.deleteActivityReply(it.id,params?.activityID  ?:"",params?.replyID ?:"")

        }
    }
}
