/*
 * Fetches the list of InspirationsTool items from InspirationsDataSource.
 */
package com.soldebex.domain.inspirations

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.InspirationsTool
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadInspirationsTools(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val inspirationsDataSource: InspirationsDataSource
) : BaseSingleUseCase<List<InspirationsTool>, Params>(threadExecutor, postThreadExecutor) {

    /**
     * params are ignored, so callers may pass null or any Params.
     */
    override fun buildUseCaseSingle(params: Params?): Single<List<InspirationsTool>> {
        return inspirationsDataSource.loadInspirationTools()
    }
}
