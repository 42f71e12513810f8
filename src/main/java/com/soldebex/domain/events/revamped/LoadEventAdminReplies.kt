/*
 * Reads an event id from the params map and asks the revamped data source for that event's
 * per-class replies as a Single.
 */
package com.soldebex.domain.events.revamped

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.EventClassReply
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Loads an event's replies grouped by class.
 */
class LoadEventAdminReplies(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val eventsDataSource: EventsDataSource
) : BaseSingleUseCase<List<EventClassReply>>(threadExecutor, postThreadExecutor) {

    companion object {
        const val PARAM_EVENT_ID = "event_id"
    }

    override fun buildUseCaseSingle(params: Params): Single<List<EventClassReply>> =
        eventsDataSource.loadEventAdminReplies(params.map[PARAM_EVENT_ID] as? String ?: "")
}
