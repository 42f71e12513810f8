/*
 * Listening side of user state events. Each method registers a callback for one kind of event and
 * returns a Disposable that ends that registration.
 */
package com.soldebex.domain.accountsettings

import com.soldebex.domain.entities.Country
import io.reactivex.disposables.Disposable

interface IUserStateObservable {
    fun subscribeEditUserState(onUserStateUpdated: () -> Unit): Disposable
    fun subscribeRefreshState(onUserRefreshed: () -> Unit): Disposable
    fun subscribeCountrySelected(onCountrySelected: (Country) -> Unit): Disposable
    fun subscribeUserAccessChanged(onUserAccessUpdated: (Boolean) -> Unit): Disposable
}
