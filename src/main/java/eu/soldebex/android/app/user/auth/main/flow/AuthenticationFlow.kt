package eu.soldebex.android.app.user.auth.main.flow

/**
 * First screens of the authentication activity.
 */
interface AuthenticationFlow {
    fun showLogin()
    fun showResetPassword(link: String)
    fun showActivateAccount(link: String)
}
