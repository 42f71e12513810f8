/*
 * Destinations reachable from the login screen; an implementation decides how each one is opened.
 */
package eu.soldebex.android.app.user.auth.login.flow

/**
 * Where the login screen leads.
 */
interface LoginFlow {
    fun showHomeScreen()
    fun showRequestActivationLinkScreen(email: String)
    fun showForgetPassword()
    fun showAcceptPrivacyPolicyScreen()
    fun showNotHaveAccount()
}
