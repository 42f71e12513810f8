/*
 * Sends edited replies for an event to the events data source. Once that call succeeds, it tells
 * the child activities publisher to refresh. Both the replies and the event ID come from the
 * params.
 */
package com.soldebex.domain.events.revamped

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.IChildActivitiesPublisher
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class ReplyEditOnEvent(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val eventsDataSource: EventsDataSource,
        private val activitiesPublisher: IChildActivitiesPublisher)
    : BaseSingleUseCase<BaseResult, ReplyOnEventParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: ReplyOnEventParams?): Single<BaseResult> {
        // A null params object yields an empty reply list and an empty event ID.
        val replies = params?.replies ?: emptyList()
        val eventID = params?.eventID ?: ""
        return eventsDataSource.replyEditOnEvent(replies, eventID)
                .doOnSuccess {
                    activitiesPublisher.notifyToRefresh()
                }
    }
}
