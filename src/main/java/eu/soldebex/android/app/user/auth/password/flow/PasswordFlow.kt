package eu.soldebex.android.app.user.auth.password.flow

/**
 * Where the forgot and reset password screens lead.
 */
interface PasswordFlow {
    fun openLogin()
    fun openHome()
    fun openForgotPassword()
    fun openRequestNewLink(email: String, linkStatus: Int)
}
