/*
 * Subscriptions to children and staff comment counts; dispose the result to stop.
 */
package eu.soldebex.android.app.classes.details.comments.notifier

import io.reactivex.disposables.Disposable

interface ICommentsObservable {
    fun subscribeOnChildrenCount(count: (Int) -> Unit): Disposable
    fun subscribeOnStaffCount(count: (Int) -> Unit): Disposable
}
