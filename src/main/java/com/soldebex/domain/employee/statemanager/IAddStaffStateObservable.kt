/*
 * Registers a no-argument callback that runs when staff is added.
 */
package com.soldebex.domain.employee.statemanager

import io.reactivex.disposables.Disposable

interface IAddStaffStateObservable {

    fun subscribeAddStaffState(onStaffAdded: () -> Unit): Disposable
}
