/*
 * Registers callbacks for messages-closed and count-updated events, and the count callback
 * receives an Int.
 */
package com.soldebex.domain.messaging

import io.reactivex.disposables.Disposable

interface IMessagesStateObesrvable {

    fun subscribeMessagesClosed(onMessagesClosed: () -> Unit): Disposable

    fun subscribeMessagesCountUpdated(onMessagesCountUpdated: (Int) -> Unit): Disposable
}
