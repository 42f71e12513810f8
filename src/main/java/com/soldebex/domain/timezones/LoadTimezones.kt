/*
 * Use case that loads the list of time zones. It passes both executors to BaseSingleUseCase and
 * takes its Single unchanged from TimezonesDataSource.
 */
package com.soldebex.domain.timezones

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.Timezone
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * The time zones an institute may be in.
 */
class LoadTimezones(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val timezonesDataSource: TimezonesDataSource
) : BaseSingleUseCase<List<Timezone>>(threadExecutor, postThreadExecutor) {

    /**
     * params is never read. Any caching is left to the data source, which also offers
     * invalidateCache.
     */
    override fun buildUseCaseSingle(params: Params): Single<List<Timezone>> = timezonesDataSource.loadTimezones()
}
