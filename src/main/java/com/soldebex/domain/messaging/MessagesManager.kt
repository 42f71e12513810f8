package com.soldebex.domain.messaging

import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.disposables.Disposable

/**
 * Process-wide singleton, so every subscriber shares the same relays; a BehaviorRelay replays its
 * latest value, so late subscribers get the last count or close event at once.
 */
object MessagesManager : IMessagesStateObesrvable, IMessagesStatePublisher {

  private val messagesCountUpdatedObservable = BehaviorRelay.create<Int>()
  private val messagesClosedObservable = BehaviorRelay.create<Boolean>()

  override fun subscribeMessagesClosed(onMessagesClosed: () -> Unit): Disposable =
    messagesClosedObservable.subscribe { onMessagesClosed() }

  override fun notifyMessagesClosed() {
    // Once true is accepted, each later subscriber to messagesClosedObservable fires immediately,
    // because the value is replayed.
    messagesClosedObservable.accept(true)
  }

  override fun subscribeMessagesCountUpdated(onMessagesCountUpdated: (Int) -> Unit): Disposable =
    messagesCountUpdatedObservable.subscribe { messagesCount ->
      onMessagesCountUpdated(messagesCount)
    }

  /**
   * Relays never terminate, so subscribers must dispose the returned Disposable themselves.
   */
  override fun notifyMessagesCountUpdated(count: Int) {
    messagesCountUpdatedObservable.accept(count)
  }
}
