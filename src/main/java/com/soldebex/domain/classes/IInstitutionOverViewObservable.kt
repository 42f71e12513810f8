/*
 * Registers a no-argument callback for newly added classes; dispose the result to stop.
 */
package com.soldebex.domain.classes

import io.reactivex.disposables.Disposable

interface IInstitutionOverViewObservable {
    fun subscribeNewClassAdded(onClassAdded: () -> Unit): Disposable
}
