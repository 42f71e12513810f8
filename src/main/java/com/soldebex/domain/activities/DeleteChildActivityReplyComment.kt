/*
 * Deletes a reply comment by first resolving the current institute, then passing its id with the
 * activity, reply and comment ids to the data source.
 */
package com.soldebex.domain.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class DeleteChildActivityReplyComment(threadExecutor: ThreadExecutor,
                                      postThreadExecutor: PostThreadExecutor,
                                      private val sessionManager: ISessionManager,
                                      private val activitiesDataSource: ActivitiesDataSource) : BaseSingleUseCase<BaseResult, DeleteChildActivityReplyCommentParams>(threadExecutor, postThreadExecutor) {


    override fun buildUseCaseSingle(params: DeleteChildActivityReplyCommentParams?): Single<BaseResult> {
        // If the institute lookup errors, flatMap forwards the error and the delete is never sent;
        // null params turn every id into an empty string.
        return sessionManager.getCurrentInstitute().flatMap {
            activitiesDataSource.deleteActivityReplyComment(
                    it.id, params?.activityID ?: "",
                    params?.replyID ?: "",
                    params?.commentID ?: "")
        }
    }


}
