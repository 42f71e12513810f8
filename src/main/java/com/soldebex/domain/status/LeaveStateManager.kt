/*
 * Relays leave-updated and leave-deleted events from publishers to subscribers through two
 * PublishSubjects held in one process-wide object.
 */
package com.soldebex.domain.status

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object LeaveStateManager : ILeaveStatePublisher, ILeaveStateObservable {

    private val leaveUpdatedObservable: PublishSubject<Boolean> = PublishSubject.create()

    /**
     * A subscriber gets only events emitted after it subscribes, and keeps receiving callbacks
     * until it disposes the returned Disposable.
     */
    override fun subscribeOnLeaveUpdated(onLeaveUpdated: () -> Unit): Disposable =
        leaveUpdatedObservable.subscribe { onLeaveUpdated() }

    private val leaveDeletedObservable: PublishSubject<Boolean> = PublishSubject.create()

    override fun subscribeOnLeaveDeleted(onLeaveDeleted: () -> Unit): Disposable =
        leaveDeletedObservable.subscribe { onLeaveDeleted() }

    override fun notifyLeaveUpdated() = leaveUpdatedObservable.onNext(true)

    override fun notifyLeaveDeleted() = leaveDeletedObservable.onNext(true)
}
