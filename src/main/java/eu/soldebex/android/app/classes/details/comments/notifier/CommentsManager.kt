/*
 * Relays children and staff comment counts from publishers to subscribers through one process-wide
 * singleton, with a separate stream for each kind of count.
 */
package eu.soldebex.android.app.classes.details.comments.notifier

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object CommentsManager : ICommentsPublisher, ICommentsObservable {

    /**
     * A PublishSubject replays nothing, so a subscriber receives only counts notified after it
     * subscribed; earlier values are lost.
     */
    private val onChildrenCountObservable: PublishSubject<Int> = PublishSubject.create()
    private val onStaffCountObservable: PublishSubject<Int> = PublishSubject.create()

    /**
     * Callbacks keep firing until the caller disposes the returned Disposable.
     */
    override fun subscribeOnChildrenCount(count: (Int) -> Unit): Disposable =
        onChildrenCountObservable.subscribe {
            count(it)
        }

    override fun subscribeOnStaffCount(count: (Int) -> Unit): Disposable =
        onStaffCountObservable.subscribe {
            count(it)
        }

    override fun notifyOnChildrenCount(count: Int) {
        onChildrenCountObservable.onNext(count)
    }

    override fun notifyOnStaffCount(count: Int) {
        onStaffCountObservable.onNext(count)
    }
}
