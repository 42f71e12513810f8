/*
 * Declares the subscribe side of notification events; each method registers a listener and returns
 * a Disposable that ends that listener's subscription.
 */
package com.soldebex.domain.notifications

import io.reactivex.disposables.Disposable

interface INotificationStateObservable {

    fun subscribeNotificationRead(onNotificationRead: () -> Unit): Disposable

    fun subscribeNotificationCountUpdated(onNotificationCountUpdated: (Int) -> Unit): Disposable

    fun subscribeNotificationActivityClosed(onNotificationClosed: () -> Unit): Disposable

    fun subscribeOnRefreshNotification(refreshNotification: () -> Unit): Disposable
}
