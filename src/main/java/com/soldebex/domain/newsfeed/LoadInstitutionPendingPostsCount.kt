/*
 * Returns the number of pending posts for the institute in the current session. The institute
 * lookup comes first, then flatMap calls the data source with its id, so no count is requested
 * when that lookup errors.
 */
package com.soldebex.domain.newsfeed

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInstitutionPendingPostsCount(threadExecutor: ThreadExecutor,
                                       postThreadExecutor: PostThreadExecutor,
                                       private val newsFeedDataSource: NewsFeedDataSource,
                                       private val sessionManager: ISessionManager) : BaseSingleUseCase<Int, Params>(threadExecutor, postThreadExecutor) {

    /**
     * Params are ignored, so any value, including null, gives the same request.
     */
    override fun buildUseCaseSingle(params: Params?): Single<Int> =
            sessionManager.currentInstitute.flatMap { newsFeedDataSource.loadPendingPostsCount(it.id) }
}
