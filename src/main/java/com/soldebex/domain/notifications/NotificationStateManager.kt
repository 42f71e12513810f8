/*
 * A process-wide singleton that passes notification state events from publishers to subscribers.
 * The read, count and closed streams are BehaviorRelays, which replay their latest value, so a
 * late subscriber still immediately gets the last value sent. The refresh stream is a
 * PublishSubject, which delivers only events sent after subscribing. Each subscribe method returns
 * a Disposable that the caller must dispose to stop callbacks.
 */
package com.soldebex.domain.notifications

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object NotificationStateManager: INotificationStatePublisher, INotificationStateObservable {

    private val notificationReadObservable       = BehaviorRelay.create<Boolean>()
    private val notificationCountUpdatedObservable   = BehaviorRelay.create<Int>()
    private val notificationActivityClosedObservable = BehaviorRelay.create<Boolean>()

    override fun notifyNotificationRead(state: Boolean) {
        notificationReadObservable.accept(state)
    }

    override fun notifyNotificationCountUpdated(count: Int) {
        notificationCountUpdatedObservable.accept(count)
    }

    override fun notifyNotificationActivityClosed() {
        notificationActivityClosedObservable.accept(true)
    }

    /**
     * The Boolean is dropped, so the callback runs for true and false alike.
     */
    override fun subscribeNotificationRead(onNotificationRead: () -> Unit): Disposable {
        return notificationReadObservable.subscribe {
            onNotificationRead()
        }
    }

    override fun subscribeNotificationCountUpdated(onNotificationCountUpdated: (Int) -> Unit): Disposable {
        return notificationCountUpdatedObservable.subscribe {
            onNotificationCountUpdated(it)
        }
    }

    override fun subscribeNotificationActivityClosed(onNotificationClosed: () -> Unit): Disposable {
        return notificationActivityClosedObservable.subscribe {
            onNotificationClosed()
        }
    }

    /**
     * Nothing is replayed here, so a refresh sent before anyone subscribes reaches no one.
     */
    private val notificationsRefreshObservable = PublishSubject.create<Boolean>()

    override fun notifyToRefreshNotifications() {
        notificationsRefreshObservable.onNext(true)
    }

    override fun subscribeOnRefreshNotification(refreshNotification: () -> Unit): Disposable {
        return notificationsRefreshObservable.subscribe {
            refreshNotification()
        }
    }
}
