/*
 * Passes the user's choice of institution and of class from publishers to listeners through two
 * separate RxJava PublishSubjects in one process-wide singleton. A listener hears only selections
 * made after it subscribes, and keeps hearing them until it disposes the returned Disposable.
 */
package eu.soldebex.android.app.children.registration.info

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

object RegistrationInfoManager : IRegistrationInfoPublisher, IRegistrationInfoObservable {

    /**
     * A PublishSubject replays nothing, so an institution notified before anyone subscribes is
     * dropped.
     */
    private val institutionSelectedObservable = PublishSubject.create<RegInfoInstitutionModelView>()
    private val classSelectedObservable = PublishSubject.create<InstitutionClassModelView>()

    override fun notifyInstituteSelected(institution: RegInfoInstitutionModelView) =
        institutionSelectedObservable.onNext(institution)

    /**
     * Each call adds another subscriber, so two calls invoke the callback twice per selection.
     */
    override fun subscribeInstituteSelected(onInstituteSelected: (RegInfoInstitutionModelView) -> Unit): Disposable =
        institutionSelectedObservable
            .subscribe { onInstituteSelected(it) }

    override fun notifyClassSelected(institutionClass: InstitutionClassModelView) =
        classSelectedObservable.onNext(institutionClass)

    override fun subscribeClassSelected(onClassSelected: (InstitutionClassModelView) -> Unit): Disposable =
        classSelectedObservable
            .subscribe { onClassSelected(it) }
}
