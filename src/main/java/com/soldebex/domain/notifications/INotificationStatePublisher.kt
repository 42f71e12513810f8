/*
 * Declares notification events for publishers; notifyNotificationRead takes a Boolean, while
 * subscribeNotificationRead listeners receive no arguments.
 */
package com.soldebex.domain.notifications

interface INotificationStatePublisher {

    fun notifyNotificationRead(state: Boolean)

    fun notifyNotificationCountUpdated(count: Int)

    fun notifyNotificationActivityClosed()

    fun notifyToRefreshNotifications()
}
