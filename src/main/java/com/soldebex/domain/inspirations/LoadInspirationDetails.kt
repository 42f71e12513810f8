/*
 * Loads a single inspiration by id from the data source as a Single of InspirationModel, without
 * any session lookup.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InspirationModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadInspirationDetails(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val inspirationsDataSource: InspirationsDataSource
) : BaseSingleUseCase<InspirationModel, LoadInspirationDetailsParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: LoadInspirationDetailsParams?): Single<InspirationModel> {
        // If params is null, an empty id is passed straight to the data source.
        return inspirationsDataSource.loadInspirationDetails(params?.inspirationID ?: "")
    }
}
