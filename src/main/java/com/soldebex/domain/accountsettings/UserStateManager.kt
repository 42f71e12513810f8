/*
 * A shared singleton lets parts of the account settings code notify each other of edits,
 * refreshes, country choices and access changes. Each notify method pushes into its own stream,
 * and the matching subscribe method attaches a callback to that stream and returns a Disposable
 * that the caller must dispose to stop listening.
 */
package com.soldebex.domain.accountsettings

import com.jakewharton.rxrelay2.BehaviorRelay
import com.soldebex.domain.entities.Country
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object UserStateManager : IUserStatePublisher, IUserStateObservable {
    /**
     * A BehaviorRelay replays the last edit signal, so a subscriber added after notifyEditState
     * still gets its callback once.
     */
    private val childStateObservable: BehaviorRelay<Boolean> =
        BehaviorRelay.create()
    /**
     * The PublishSubjects deliver only to subscribers present at emission time; events sent
     * earlier are lost.
     */
    private val refreshObservable: PublishSubject<Boolean> =
        PublishSubject.create()
    private val countrySelectedObservable: PublishSubject<Country> =
        PublishSubject.create()
    private val userAccessObservable: PublishSubject<Boolean> =
        PublishSubject.create()

    override fun notifyEditState() {
        childStateObservable.accept(true)
    }

    override fun notifyRefreshState() {
        refreshObservable.onNext(true)
    }

    override fun notifyCountrySelected(country: Country) {
        countrySelectedObservable.onNext(country)
    }

    override fun notifyUserAccessChanged(canAccess: Boolean) {
        userAccessObservable.onNext(canAccess)
    }

    override fun subscribeEditUserState(onUserStateUpdated: () -> Unit): Disposable {
        return childStateObservable.subscribe { onUserStateUpdated() }
    }

    override fun subscribeRefreshState(onUserRefreshed: () -> Unit): Disposable {
        return refreshObservable.subscribe { onUserRefreshed() }
    }

    override fun subscribeCountrySelected(onCountrySelected: (Country) -> Unit): Disposable {
        return countrySelectedObservable.subscribe { onCountrySelected(it) }
    }

    override fun subscribeUserAccessChanged(onUserAccessUpdated: (Boolean) -> Unit): Disposable {
        return userAccessObservable.subscribe { onUserAccessUpdated(it) }
    }
}
