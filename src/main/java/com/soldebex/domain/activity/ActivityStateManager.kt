/*
 * Process-wide singleton that both publishes and exposes activity created, updated and deleted
 * events, each on its own BehaviorRelay. Publishers push strings in through the notify methods.
 * Subscribers receive them through the matching subscribe methods, and these relays are the only
 * state the two sides share.
 */
package com.soldebex.domain.activity

import com.jakewharton.rxrelay2.BehaviorRelay

import io.reactivex.disposables.Disposable

object ActivityStateManager : IActivityStatePublisher, IActivityStateObservable {
    /**
     * A BehaviorRelay replays its latest value to each new subscriber, so a callback registered
     * after a notify still gets the last event once. Relays never terminate, so there is no error
     * or completion to handle.
     */
    private val activityCreatedObservable = BehaviorRelay.create<String>()
    private val activityUpdatedObservable = BehaviorRelay.create<String>()
    private val activityDeletedObservable = BehaviorRelay.create<String>()

    override fun notifyActivityCreated(message: String) {
        activityCreatedObservable.accept(message)
    }

    override fun notifyActivityUpdated(activityId: String) {
        activityUpdatedObservable.accept(activityId)
    }

    override fun notifyActivityDeleted(activityId: String) {
        activityDeletedObservable.accept(activityId)
    }

    /**
     * The caller owns the returned Disposable. Because the singleton keeps its relays for the life
     * of the process, an undisposed subscription keeps its callback reachable.
     */
    override fun subscribeActivityCreated(onActivityCreated: (message: String) -> Unit): Disposable {
        return activityCreatedObservable.subscribe { onActivityCreated(it) }
    }

    override fun subscribeActivityUpdated(onActivityUpdated: (activityId: String) -> Unit): Disposable {
        return activityUpdatedObservable.subscribe { onActivityUpdated(it) }
    }

    override fun subscribeActivityDeleted(onActivityDeleted: (activityId: String) -> Unit): Disposable {
        return activityDeletedObservable.subscribe { onActivityDeleted(it) }
    }
}
