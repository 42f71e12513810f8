/*
 * Navigation actions of the account activation screen; the caller passes in the links and the
 * email.
 */
package eu.soldebex.android.app.user.auth.activation.flow

/**
 * Where the account activation screen leads.
 */
interface ActivateAccountFlow {
    fun openLogin()
    fun openHome()
    fun openPrivacyPolicyLink(link: String)
    fun openTermsAndConditionLink(link: String)
    fun openRequestNewLink(email: String, linkStatus: Int)
}
