/*
 * Registers a callback for class edits; dispose the returned Disposable to stop receiving them.
 */
package com.soldebex.domain.classes

import io.reactivex.disposables.Disposable

interface IClassesObservable {
    fun subscribeOnClassEditted(onClassUpdated: (Boolean) -> Unit): Disposable
}
