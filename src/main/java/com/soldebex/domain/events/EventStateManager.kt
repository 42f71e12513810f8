/*
 * Holds one PublishRelay for each kind of event change and exposes each relay through a notify and
 * subscribe method pair. Relays never send error or completion, so no subscription ends on its
 * own. Subscribers to created, updated and deleted events receive only a no-argument call, so the
 * event id given to notifyEventUpdated or notifyEventDeleted is dropped on delivery. Only the
 * attendance and attendee count callbacks receive the published value.
 */
package com.soldebex.domain.events

import com.jakewharton.rxrelay2.PublishRelay
import com.soldebex.domain.entities.EventAttendeesModelView
import io.reactivex.disposables.Disposable

/**
 * A single process-wide hub for event changes; subscribers only see what is published after they
 * subscribe, and must dispose the returned Disposable themselves.
 */
object EventStateManager : IEventStatePublisher, IEventStateObservable {

    /**
     * A Unit relay: each emission carries no data, only the fact that an event was created.
     */
    private val eventCreatedObservable = PublishRelay.create<Unit>()
    private val eventUpdatedObservable = PublishRelay.create<String>()
    private val eventDeletedObservable = PublishRelay.create<String>()
    private val attendEventObservable = PublishRelay.create<Boolean>()
    private val attendeesCountObservable = PublishRelay.create<EventAttendeesModelView>()

    override fun notifyEventCreated() = eventCreatedObservable.accept(Unit)

    override fun notifyEventUpdated(eventId: String) = eventUpdatedObservable.accept(eventId)

    override fun notifyEventDeleted(eventId: String) = eventDeletedObservable.accept(eventId)

    override fun notifyEventAttendeesCount(eventAttendeesModelView: EventAttendeesModelView) =
        attendeesCountObservable.accept(eventAttendeesModelView)

    /**
     * Each accept delivers synchronously on the caller's thread, because none of the relays
     * applies a scheduler.
     */
    override fun notifyAttendEvent(isAttending: Boolean) = attendEventObservable.accept(isAttending)

    override fun subscribeEventCreated(onEventCreated: () -> Unit): Disposable =
        eventCreatedObservable.subscribe { onEventCreated() }

    /**
     * The emitted id is ignored here, so a subscriber cannot tell which event changed.
     */
    override fun subscribeEventUpdated(onEventUpdated: () -> Unit): Disposable =
        eventUpdatedObservable.subscribe { onEventUpdated() }

    override fun subscribeEventDeleted(onEventDeleted: () -> Unit): Disposable =
        eventDeletedObservable.subscribe { onEventDeleted() }

    override fun subscribeAttendEvent(onAttendEvent: (Boolean) -> Unit): Disposable =
        attendEventObservable.subscribe { onAttendEvent(it) }

    override fun subscribeEventAttendeesCount(onAttendeesCount: (EventAttendeesModelView) -> Unit): Disposable =
        attendeesCountObservable.subscribe { onAttendeesCount(it) }
}
