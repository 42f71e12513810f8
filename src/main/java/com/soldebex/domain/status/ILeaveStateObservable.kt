/*
 * Lets callers listen for leave updates and deletions; each returned Disposable ends its
 * subscription.
 */
package com.soldebex.domain.status

import io.reactivex.disposables.Disposable

interface ILeaveStateObservable {

    fun subscribeOnLeaveUpdated(onLeaveUpdated: () -> Unit): Disposable

    fun subscribeOnLeaveDeleted(onLeaveDeleted: () -> Unit): Disposable
}
