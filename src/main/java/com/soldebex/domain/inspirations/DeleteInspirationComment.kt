/*
 * Deletes an inspiration comment by its id through the data source and returns that result
 * unchanged, without notifying any state publisher, unlike the add use case.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class DeleteInspirationComment(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                               private val inspirationsDataSource: InspirationsDataSource) : BaseSingleUseCase<BaseResult,
        DeleteInspirationCommentParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: DeleteInspirationCommentParams?): Single<BaseResult> {
        // Null params are not rejected here: the fallback id still goes to the data source.
        val commentID = params?.commentID ?: ""
        return inspirationsDataSource.deleteInspirationComment(commentID)
    }
}
