/*
 * Emits messages-closed and count-updated events, the latter with an Int.
 */
package com.soldebex.domain.messaging

interface IMessagesStatePublisher {

    fun notifyMessagesClosed()

    fun notifyMessagesCountUpdated(count: Int)
}
