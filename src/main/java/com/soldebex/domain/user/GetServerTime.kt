/*
 * Use case that returns the server time from EventsDataSource, passing both executors to
 * BaseSingleUseCase.
 */
package com.soldebex.domain.user

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.events.revamped.EventsDataSource
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * The server's current UTC date and time, in the server's format.
 */
class GetServerTime(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val eventsDataSource: EventsDataSource
) : BaseSingleUseCase<String>(threadExecutor, postThreadExecutor) {

    /**
     * params is not read, so any Params value works.
     */
    override fun buildUseCaseSingle(params: Params): Single<String> = eventsDataSource.getServerTime()
}
