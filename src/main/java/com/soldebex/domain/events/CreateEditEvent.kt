/*
 * Use case that saves an event through the data source, choosing edit or create from the params
 * map, and then tells the event state publisher what changed. Params must hold an "edit" Boolean
 * and an "event" EventDetails before buildUseCaseSingle runs. The save Single is returned with a
 * success hook attached, so the publisher only hears about saves that completed.
 */
package com.soldebex.domain.events

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.EventDetails
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CreateEditEvent(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val eventsDataSource: EventsDataSource,
    private val eventStatePublisher: IEventStatePublisher
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {

        // A missing key throws a bare NullPointerException, while a present key with a non-Boolean
        // value fails the safe cast and throws one with a cast message.
        val isEdit = if (params.map.containsKey("edit")) {
            params.map["edit"] as? Boolean
                ?: throw NullPointerException("null cannot be cast to non-null type kotlin.Boolean")
        } else {
            throw NullPointerException()
        }
        val event = if (params.map.containsKey("event")) {
            params.map["event"] as? EventDetails
                ?: throw NullPointerException("null cannot be cast to non-null type com.soldebex.domain.entities.EventDetails")
        } else {
            throw NullPointerException()
        }

        // The notification runs in doOnSuccess, so a failed save emits its error with no
        // notification. Edits pass event.id, and creates pass nothing.
        return if (isEdit) {
            eventsDataSource.editEvent(event)
                .doOnSuccess { eventStatePublisher.notifyEventUpdated(event.id) }
        } else {
            eventsDataSource.createEvent(event)
                .doOnSuccess { eventStatePublisher.notifyEventCreated() }
        }
    }
}
