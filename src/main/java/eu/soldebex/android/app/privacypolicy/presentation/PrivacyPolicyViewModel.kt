/*
 * Runs the acceptance use case when the user accepts, with loading shown while it runs. Success
 * goes out on a subject the screen observes, and failure is reported as an error message. The
 * policy and terms links are looked up by language.
 */
package eu.soldebex.android.app.privacypolicy.presentation

import android.app.Application

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.permissions.IPermissionsManager

import eu.soldebex.android.app.common.presentation.viewmodels.BaseViewModel
import eu.soldebex.android.app.privacypolicy.PolicyLinks
import eu.soldebex.core.domain.presentation.language.IStringProvider

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Records that the signed-in user accepts the updated terms and privacy policy.
 */
class PrivacyPolicyViewModel(
    application: Application,
    sessionManager: ISessionManager,
    permissionsManager: IPermissionsManager,
    stringProvider: IStringProvider,
    private val acceptPrivacyPolicy: BaseCompletableUseCase
) : BaseViewModel(application, sessionManager, permissionsManager, stringProvider) {

    /**
     * A PublishSubject, so only subscribers present at that moment see the success; in this class
     * it only ever emits true.
     */
    private val acceptPrivacyPolicySuccess: PublishSubject<Boolean> = PublishSubject.create()

    fun getAcceptPrivacyPolicySuccessObservable(): Observable<Boolean> = acceptPrivacyPolicySuccess

    override fun start(args: Map<String, Any>) {
        // Nothing to load; the screen waits for the user to accept.
    }

    fun acceptPolicy() {
        setLoadingVisible(true)
        // Loading is hidden on both outcomes before the result is passed on; a failure goes to
        // notifyError with code 0.
        subscribeCompletable(acceptPrivacyPolicy.getCompletable(), {
            setLoadingVisible(false)
            acceptPrivacyPolicySuccess.onNext(true)
        }, {
            setLoadingVisible(false)
            notifyError(getErrorMessage(it), 0)
        })
    }

    fun getPrivacyPolicyLink(language: String): String = PolicyLinks.privacyPolicy(language)

    fun getTermsAndConditionLink(language: String): String = PolicyLinks.termsAndConditions(language)
}
