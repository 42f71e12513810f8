/*
 * Use case returning the user integrations from EventsDataSource. It is built on the v2 base
 * class, which is typed by both result and Params.
 */
package com.soldebex.domain.user

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.UserIntegrationsModel
import com.soldebex.domain.events.revamped.EventsDataSource
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadUserIntegrations(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val eventsDataSource: EventsDataSource
) : BaseSingleUseCase<UserIntegrationsModel, Params>(
    threadExecutor,
    postThreadExecutor
) {
    /**
     * In this base class params is nullable; it is not read here, so callers can run the use case
     * with none.
     */
    override fun buildUseCaseSingle(params: Params?): Single<UserIntegrationsModel> =
        eventsDataSource.loadUserIntegrations()
}
