/*
 * Singleton relaying class-edit events: notifyClassUpdated emits into a PublishSubject, each
 * current subscriber's callback receives true, and subscribers added later miss earlier events.
 */
package com.soldebex.domain.classes

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object ClassesStateManager : IClassesPublisher, IClassesObservable {

    private val classUpdatedPublishSubject = PublishSubject.create<Boolean>()

    override fun notifyClassUpdated() {
        classUpdatedPublishSubject.onNext(true)
    }

    override fun subscribeOnClassEditted(onClassUpdated: (Boolean) -> Unit): Disposable {
        return classUpdatedPublishSubject.subscribe { onClassUpdated(true) }
    }
}
