/*
 * Use case that sends a user's reply for one event to the data source, reading the event id and
 * the reply from a params map under the companion's keys. Both entries must be present with the
 * right types. Otherwise building the Single throws NullPointerException before any request is
 * made.
 */
package com.soldebex.domain.events

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.UserReplyModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class ReplyOnEvent constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val eventsDataSource: EventsDataSource
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    /**
     * Callers must put values under exactly these keys. PARAM_EVENT_ID needs a String and
     * PARAM_REPLY needs a UserReplyModel.
     */
    companion object {
        const val PARAM_EVENT_ID = "event_id"
        const val PARAM_REPLY = "reply"
    }

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        return eventsDataSource.replyOnEvent(
            if (params.map.containsKey(PARAM_EVENT_ID)) {
                params.map[PARAM_EVENT_ID] as? String
                    ?: throw NullPointerException("null cannot be cast to non-null type kotlin.String")
            } else {
                throw NullPointerException()
            },
            if (params.map.containsKey(PARAM_REPLY)) {
                params.map[PARAM_REPLY] as? UserReplyModel
                    ?: throw NullPointerException("null cannot be cast to non-null type com.soldebex.domain.entities.UserReplyModel")
            } else {
                throw NullPointerException()
            }
        )
    }
}
