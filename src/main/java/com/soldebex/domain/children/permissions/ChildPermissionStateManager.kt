/*
 * Holds two Unit-valued PublishSubjects, one for added permissions and one for replies. Each
 * notify call pushes one event to the callbacks registered at that moment, and each subscribe call
 * returns the Disposable that stops that callback.
 */
package com.soldebex.domain.children.permissions

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * Process-wide singleton that tells screens showing a child's permissions when one was added or
 * replied to.
 */
object ChildPermissionStateManager : IChildPermissionStatePublisher, IChildPermissionStateObservable {

    private val permissionAddedObservable: PublishSubject<Unit> = PublishSubject.create()
    private val permissionRepliedObservable: PublishSubject<Unit> = PublishSubject.create()

    override fun notifyNewPermissionAdded() = permissionAddedObservable.onNext(Unit)

    override fun notifyPermissionReplied() = permissionRepliedObservable.onNext(Unit)

    /**
     * A callback registered after a notify call never sees that earlier event, because
     * PublishSubject replays nothing.
     */
    override fun subscribeNewChildPermissionAdded(onPermissionAdded: () -> Unit): Disposable =
        permissionAddedObservable.subscribe { onPermissionAdded() }

    override fun subscribeOnPermissionRepliedObservable(onPermissionReplied: () -> Unit): Disposable =
        permissionRepliedObservable.subscribe { onPermissionReplied() }
}
