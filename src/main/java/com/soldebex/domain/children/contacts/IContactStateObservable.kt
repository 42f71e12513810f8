/*
 * Subscription side for contact changes. The callback gets a String for each change, and the
 * returned Disposable ends it.
 */
package com.soldebex.domain.children.contacts

import io.reactivex.disposables.Disposable

interface IContactStateObservable {
    fun subscribeContactChanged(onChanged: (String) -> Unit): Disposable
}
