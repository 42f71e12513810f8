/*
 * Deletes one inspiration through InspirationsDataSource and returns the resulting BaseResult.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class DeleteInspiration(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val inspirationsDataSource: InspirationsDataSource
) : BaseSingleUseCase<BaseResult, DeleteInspirationParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: DeleteInspirationParams?): Single<BaseResult> {
        // Null params send an empty id instead of failing early, so the outcome is left to
        // deleteInspiration.
        return inspirationsDataSource.deleteInspiration(params?.inspirationID ?: "")
    }
}
