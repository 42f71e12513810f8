/*
 * Broadcasts holiday change events inside the process through four PublishSubjects, one each for
 * added, deleted, replies updated and updated. Each notify method emits true on its subject, and
 * the matching subscribe method wraps a no-argument callback. Because this is a singleton object,
 * all publishers and subscribers share the same subjects. A PublishSubject replays nothing, so a
 * callback only sees notifications made after it subscribed, until its Disposable is disposed.
 */
package com.soldebex.domain.holiday

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object HolidayStateManager : IHolidayStatePublisher, IHolidayStateObservable {
    /**
     * The emitted value is always true and every subscriber discards it, so only the fact that an
     * event happened matters.
     */
    private val holidayDeletedObservable = PublishSubject.create<Boolean>()
    private val holidayAddedObservable = PublishSubject.create<Boolean>()
    private val holidayRepliesObservable = PublishSubject.create<Boolean>()
    private val holidayUpdatedObservable = PublishSubject.create<Boolean>()

    override fun notifyHolidayAdded() {
        holidayAddedObservable.onNext(true)
    }

    override fun subscribeHolidayAdded(onHolidayAdded: () -> Unit): Disposable {
        return holidayAddedObservable.subscribe { onHolidayAdded() }
    }

    override fun notifyHolidayDeleted() {
        holidayDeletedObservable.onNext(true)
    }

    override fun subscribeHolidayDeletedObservable(onHolidayDeleted: () -> Unit): Disposable {
        return holidayDeletedObservable.subscribe { onHolidayDeleted() }
    }

    override fun notifyHolidayRepliesUpdated() {
        holidayRepliesObservable.onNext(true)
    }

    override fun subscribeHolidayReplies(onHolidayRepliesUpdated: () -> Unit): Disposable {
        return holidayRepliesObservable.subscribe { onHolidayRepliesUpdated() }
    }

    override fun notifyHolidayUpdated() {
        holidayUpdatedObservable.onNext(true)
    }

    override fun subscribeHolidayUpdated(onHolidayUpdated: () -> Unit): Disposable {
        return holidayUpdatedObservable.subscribe { onHolidayUpdated() }
    }
}
