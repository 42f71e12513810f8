/*
 * Use case that deletes an event by id through the data source and, once the delete succeeds,
 * reports the same id to the event state publisher.
 */
package com.soldebex.domain.events

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.events.revamped.DeleteEventParams
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class DeleteEvent(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val eventsDataSource: EventsDataSource,
    private val eventStatePublisher: IEventStatePublisher
) :
    BaseSingleUseCase<BaseResult, DeleteEventParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: DeleteEventParams?): Single<BaseResult> {
        // A null params, or a null eventID, becomes an empty string for both the delete call and
        // the notification, so neither ever receives null.
        return  eventsDataSource.deleteEvent(params?.eventID ?: "")
            .doOnSuccess {
                eventStatePublisher.notifyEventDeleted(params?.eventID ?: "")
            }

    }
}
