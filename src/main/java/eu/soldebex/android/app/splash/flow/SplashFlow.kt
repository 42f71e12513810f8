package eu.soldebex.android.app.splash.flow

/**
 * Where the app goes once the splash screen has checked the version and the session.
 */
interface SplashFlow {
    fun showAcceptPrivacyPolicyScreen()
    fun showHomeScreen()
    fun showLoginScreen()
    fun showLandingScreen()
    fun openAppInStore()
    fun exitApp()
}
