/*
 * Singleton that broadcasts new-class events through a PublishSubject: notifyNewClassAdded emits,
 * each current subscriber's no-argument callback runs, and disposing the returned Disposable stops
 * delivery.
 */
package com.soldebex.domain.classes

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object InstitutionOverViewStateManager : IInstitutionOverViewPublisher, IInstitutionOverViewObservable {

    private val addClassPublishSubject = PublishSubject.create<Boolean>()

    override fun notifyNewClassAdded() {
        addClassPublishSubject.onNext(true)
    }

    override fun subscribeNewClassAdded(onClassAdded: () -> Unit): Disposable {
        return addClassPublishSubject.subscribe {
            onClassAdded()
        }
    }

}
