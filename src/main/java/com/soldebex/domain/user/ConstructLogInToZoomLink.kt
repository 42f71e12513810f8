/*
 * Use case that fetches the Zoom login link from eventsDataSource and emits it as a String; params
 * are ignored.
 */
package com.soldebex.domain.user

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.events.revamped.EventsDataSource
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class ConstructLogInToZoomLink(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val eventsDataSource: EventsDataSource
) : BaseSingleUseCase<String, Params>(
    threadExecutor,
    postThreadExecutor
) {
    /**
     * The flatMap wraps each link in Single.just, so the result emits the same value and error as
     * getLoginZoomLink.
     */
    override fun buildUseCaseSingle(params: Params?): Single<String> =
        eventsDataSource.getLoginZoomLink()
            .flatMap { link ->
                Single.just(link)
            }
}
