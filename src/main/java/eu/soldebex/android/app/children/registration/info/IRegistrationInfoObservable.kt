/*
 * Lets callers subscribe to institute and class selections during registration; each returned
 * Disposable ends its own subscription.
 */
package eu.soldebex.android.app.children.registration.info

import io.reactivex.disposables.Disposable

interface IRegistrationInfoObservable {

    fun subscribeInstituteSelected(onInstituteSelected: (RegInfoInstitutionModelView) -> Unit): Disposable

    fun subscribeClassSelected(onClassSelected: (InstitutionClassModelView) -> Unit): Disposable
}
