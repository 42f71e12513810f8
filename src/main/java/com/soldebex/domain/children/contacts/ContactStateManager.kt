/*
 * Process-wide bus for contact ids: both notify methods push ids into one PublishSubject, and
 * subscribers get only ids pushed after they subscribe.
 */
package com.soldebex.domain.children.contacts

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object ContactStateManager : IContactStatePublisher, IContactStateObservable {
    private val contactStateObservable: PublishSubject<String> = PublishSubject.create()

    override fun notifyContactAdded(contactId: String) {
        contactStateObservable.onNext(contactId)
    }

    override fun notifyContactChanged(contactId: String) {
        contactStateObservable.onNext(contactId)
    }

    /**
     * Disposing the returned handle stops callbacks; otherwise the singleton keeps onChanged
     * reachable.
     */
    override fun subscribeContactChanged(onChanged: (String) -> Unit): Disposable {
        return contactStateObservable.subscribe {
            onChanged(it)
        }
    }

}
