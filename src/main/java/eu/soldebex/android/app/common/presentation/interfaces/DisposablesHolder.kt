package eu.soldebex.android.app.common.presentation.interfaces

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * A screen that keeps its Rx subscriptions in one [CompositeDisposable] so they can be released
 * together.
 */
interface DisposablesHolder {
    val compositeDisposable: CompositeDisposable
}

fun DisposablesHolder.addDisposable(disposable: Disposable) {
    compositeDisposable.add(disposable)
}

@JvmName("addDisposableTo")
fun addDisposable(holder: DisposablesHolder, disposable: Disposable) = holder.addDisposable(disposable)

/**
 * Disposes the current subscriptions; the holder can still take new ones.
 */
fun DisposablesHolder.clearDisposables() = compositeDisposable.clear()

/**
 * Disposes the holder for good: subscriptions added afterwards are disposed at once.
 */
fun DisposablesHolder.disposeAll() = compositeDisposable.dispose()
