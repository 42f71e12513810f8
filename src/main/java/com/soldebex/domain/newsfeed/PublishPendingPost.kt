/*
 * Publishes a pending post in the session's current institute, passing the institute id resolved
 * first and the post id from the params.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class PublishPendingPost constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val newsFeedDataSource: NewsFeedDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<BaseResult?, PendingPostInfoParam?>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: PendingPostInfoParam?): Single<BaseResult?> =
        sessionManager.currentInstitute.flatMap {
            // A null params or newsfeedId sends an empty id rather than failing here.
            newsFeedDataSource.publishPendingPost(it.id, params?.newsfeedId ?: "")
        }
}
