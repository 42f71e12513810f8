/*
 * Likes or unlikes an inspiration for the current institute by first fetching the institute from
 * the session manager and then calling the data source.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LikeInspiration constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val inspirationsDataSource: InspirationsDataSource
) : BaseSingleUseCase<Int, LikeInspirationParams>(threadExecutor, postThreadExecutor) {
    /**
     * flatMap waits for the institute Single and passes its id on; with null params the request
     * goes out with an empty content id and isLike false.
     */
    override fun buildUseCaseSingle(params: LikeInspirationParams?): Single<Int> {
        return sessionManager.getCurrentInstitute().flatMap {
            inspirationsDataSource.likeInspiration(
                it.id,
                params?.contentID ?: "",
                params?.isLike ?: false
            )
        }
    }
}
