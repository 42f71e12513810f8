/*
 * A process-wide event bus: each notify method pushes its value into one of six PublishSubjects,
 * and the matching subscribe method attaches a callback to that subject. PublishSubject replays
 * nothing, so a callback sees only events notified after it subscribed, and events sent with no
 * subscriber are dropped. Callbacks run synchronously on the thread that calls notify.
 */
package com.soldebex.domain.status

import com.soldebex.domain.entities.ClassChild
import com.soldebex.domain.entities.ClassStaff
import com.soldebex.domain.entities.Status
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import java.util.ArrayList

/**
 * Being an object, its subjects live for the whole process, so each returned Disposable must be
 * disposed or the callback and whatever it captures stay referenced.
 */
object StatusUpdatedStateManager: IStatusUpdatedPublisher, IStatusUpdatedObservable {
    private val statusUpdatedRemotelyObservable: PublishSubject<Boolean> = PublishSubject.create()
    /**
     * Every subscriber receives the same ArrayList instance, not a copy, so a change one callback
     * makes is visible to the others and to the notifier.
     */
    private val statusUpdatedLocallyObservable: PublishSubject<ArrayList<Triple<String, Status, Boolean>>> = PublishSubject.create()
    private val childAddedObservable: PublishSubject<ClassChild> = PublishSubject.create()
    private val staffAddedObservable: PublishSubject<ClassStaff> = PublishSubject.create()
    private val childRemovedObservable: PublishSubject<String> = PublishSubject.create()
    private val staffRemovedObservable: PublishSubject<String> = PublishSubject.create()

    override fun subscribeStatusUpdatedRemotely(onStatusUpdated: (Boolean) -> Unit): Disposable =
        statusUpdatedRemotelyObservable.subscribe(onStatusUpdated::invoke)

    override fun subscribeStatusUpdatedLocally(onStatusUpdated: (ArrayList<Triple<String, Status, Boolean>>) -> Unit): Disposable =
        statusUpdatedLocallyObservable.subscribe(onStatusUpdated::invoke)

    override fun subscribeOnChildAdded(onChildAdded: (ClassChild) -> Unit): Disposable =
        childAddedObservable.subscribe(onChildAdded::invoke)

    override fun subscribeOnStaffAdded(onStaffAdded: (ClassStaff) -> Unit): Disposable =
        staffAddedObservable.subscribe(onStaffAdded::invoke)

    override fun subscribeOnChildRemoved(onChildRemoved: (String) -> Unit): Disposable =
        childRemovedObservable.subscribe(onChildRemoved::invoke)

    override fun subscribeOnStaffRemoved(onStaffRemoved: (String) -> Unit): Disposable =
        staffRemovedObservable.subscribe(onStaffRemoved::invoke)

    /**
     * RxJava requires onNext calls on one subject to be serial, so the same notify method should
     * not be called concurrently from different threads.
     */
    override fun notifyStatusUpdatedRemotely(isSuccess: Boolean) {
        statusUpdatedRemotelyObservable.onNext(isSuccess)
    }

    override fun notifyStatusUpdatedLocally(childAndType: ArrayList<Triple<String, Status, Boolean>>) {
        statusUpdatedLocallyObservable.onNext(childAndType)
    }

    override fun notifyChildAdded(child: ClassChild) {
        childAddedObservable.onNext(child)
    }

    override fun notifyStaffAdded(staff: ClassStaff) {
        staffAddedObservable.onNext(staff)
    }

    override fun notifyChildRemoved(childId: String) {
        childRemovedObservable.onNext(childId)
    }

    override fun notifyStaffRemoved(staffId: String) {
        staffRemovedObservable.onNext(staffId)
    }
}
