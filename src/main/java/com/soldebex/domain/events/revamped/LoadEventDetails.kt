/*
 * Uses the v2 base with typed LoadEventDetailsParams and passes the event id to the revamped data
 * source's loadEventDetails.
 */
package com.soldebex.domain.events.revamped

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Loads one event with its replies and attachments.
 */
class LoadEventDetails(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val eventsDataSource: EventsDataSource
) : BaseSingleUseCase<EventDetails, LoadEventDetailsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadEventDetailsParams?): Single<EventDetails> =
        eventsDataSource.loadEventDetails(params?.eventID ?: "")
}
