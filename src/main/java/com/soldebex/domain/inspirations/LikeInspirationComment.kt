/*
 * Likes or unlikes an inspiration comment through the data source, running on the executors given
 * to the base single use case.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LikeInspirationComment constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val inspirationsDataSource: InspirationsDataSource
) : BaseSingleUseCase<Int, LikeInspirationParams>(threadExecutor, postThreadExecutor) {
    /**
     * The data source call starts only after getCurrentInstitute succeeds, and if that Single
     * errors no request is sent. Null params fall back to an empty id and false.
     */
    override fun buildUseCaseSingle(params: LikeInspirationParams?): Single<Int> {
        return sessionManager.getCurrentInstitute().flatMap {
            inspirationsDataSource.likeInspirationComment(
                params?.contentID ?: "",
                params?.isLike ?: false
            )
        }
    }
}
