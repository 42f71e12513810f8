/*
 * Subscriptions to activity created, updated and deleted events. Creation passes a message, and
 * the other two pass the activity's ID.
 */
package com.soldebex.domain.activity

import io.reactivex.disposables.Disposable

interface IActivityStateObservable {
    fun subscribeActivityCreated(onActivityCreated: (message: String) -> Unit): Disposable
    fun subscribeActivityUpdated(onActivityUpdated: (activityId: String) -> Unit): Disposable
    fun subscribeActivityDeleted(onActivityDeleted: (activityId: String) -> Unit): Disposable
}
