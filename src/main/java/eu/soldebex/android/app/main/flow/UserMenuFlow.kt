package eu.soldebex.android.app.main.flow

/**
 * Where the entries of the user menu lead.
 */
interface UserMenuFlow {
    fun openSettings()
    fun openSignInPinCode()
    fun openChild(childId: String)
    fun openLandingPage()
    fun openWhatsNew(whatsNewUrl: String)
    fun openHelpSupport(helpSupportUrl: String)
    fun openMyProfile(id: String)
    fun openSwitchAccount()
    fun openProductBoard()
}
