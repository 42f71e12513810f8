/*
 * Reads an event id and a reply model out of the params map and hands both to the data source's
 * editReplyOnEvent, returning its Single unchanged.
 */
package com.soldebex.domain.events

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.UserReplyModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

/**
 * Changes a user's earlier reply to an event; takes the same params as [ReplyOnEvent].
 */
class EditReplyOnEvent(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val eventsDataSource: EventsDataSource
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    /**
     * These are hard casts: a missing key or a value of another type throws a cast exception from
     * this method rather than producing an error inside the Single.
     */
    override fun buildUseCaseSingle(params: Params): Single<BaseResult> =
        eventsDataSource.editReplyOnEvent(
            params.map[ReplyOnEvent.PARAM_EVENT_ID] as String,
            params.map[ReplyOnEvent.PARAM_REPLY] as UserReplyModel
        )
}
