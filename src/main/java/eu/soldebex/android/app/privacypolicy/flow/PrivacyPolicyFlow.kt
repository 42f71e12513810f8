package eu.soldebex.android.app.privacypolicy.flow

/**
 * Where the privacy policy screen leads.
 */
interface PrivacyPolicyFlow {
    fun openPrivacyPolicyLink(link: String)
    fun openTermsAndConditionsLink(link: String)
    fun navigateToHome()
}
