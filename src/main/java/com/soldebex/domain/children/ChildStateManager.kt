/*
 * Three PublishSubjects carry child state changes, the id of a changed child, and a refreshed
 * child model from notify calls to subscriber callbacks.
 */
package com.soldebex.domain.children

import com.soldebex.domain.entities.ChildModel
import com.soldebex.domain.entities.ChildState
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * Process-wide singleton, so every publisher and subscriber of child events shares the same
 * streams. Subscribers only see events sent after they subscribe.
 */
object ChildStateManager : IChildStatePublisher, IChildStateObservable {

    /**
     * Each stream is separate, so a subscriber to one event type never sees events of the others.
     */
    private val childStateObservable: PublishSubject<ChildState> = PublishSubject.create()
    private val childChangedObservable: PublishSubject<String> = PublishSubject.create()
    private val childRefreshedObservable: PublishSubject<ChildModel> = PublishSubject.create()

    override fun notifyState(state: ChildState) = childStateObservable.onNext(state)

    override fun notifyChildChanged(childId: String) = childChangedObservable.onNext(childId)

    override fun notifyChildRefreshed(child: ChildModel) = childRefreshedObservable.onNext(child)

    /**
     * Callbacks run on whatever thread calls the notify method, because no scheduler is applied
     * here.
     */
    override fun subscribeChildState(onChildStateUpdated: (ChildState) -> Unit): Disposable =
        childStateObservable.subscribe { onChildStateUpdated(it) }

    override fun subscribeChildChanged(onChildChanged: (String) -> Unit): Disposable =
        childChangedObservable.subscribe { onChildChanged(it) }

    /**
     * Each subscriber must dispose the result; otherwise the singleton keeps holding its callback.
     */
    override fun subscribeChildRefreshed(onChildChanged: (ChildModel) -> Unit): Disposable =
        childRefreshedObservable.subscribe { onChildChanged(it) }
}
