/*
 * The subscription side of the event change hub. Each method registers a callback and returns the
 * Disposable that ends it; only the attendance and attendee count callbacks receive a value.
 */
package com.soldebex.domain.events

import com.soldebex.domain.entities.EventAttendeesModelView
import io.reactivex.disposables.Disposable

interface IEventStateObservable {

    fun subscribeEventCreated(onEventCreated: () -> Unit): Disposable

    fun subscribeEventUpdated(onEventUpdated: () -> Unit): Disposable

    fun subscribeEventDeleted(onEventDeleted: () -> Unit): Disposable

    fun subscribeAttendEvent(onAttendEvent: (Boolean) -> Unit): Disposable

    fun subscribeEventAttendeesCount(onAttendeesCount: (EventAttendeesModelView) -> Unit): Disposable
}
