/*
 * Carries out the user menu's navigation choices for a host activity: most choices open a fragment
 * through the activity's navigation manager, and a few start another activity. Every fragment
 * request uses a null-safe call, so if the activity has no navigation manager the request does
 * nothing. Only the pin code and child profile choices look at the fragment currently in
 * mainFragmentContainer, so that a second copy is not stacked on top. Switching account replaces
 * the whole task with the authentication screen.
 */
package eu.soldebex.android.app.main.flow

import android.content.Intent

import eu.soldebex.android.app.accountsettings.presentation.AccountSettingsFragment
import eu.soldebex.android.app.children.profile.presentation.ChildProfileFragment
import eu.soldebex.android.app.common.intercom.IntercomManager
import eu.soldebex.android.app.common.navgiation.NavigationManager
import eu.soldebex.android.app.common.presentation.actvities.BaseActivity
import eu.soldebex.android.app.employee.basic.profile.BasicEmployeeProfileFragment
import eu.soldebex.android.app.main.landing.presentation.LandingPageActivity
import eu.soldebex.android.app.main.whatsnew.WhatsNewFragment
import eu.soldebex.android.app.productBoard.presentation.ProductBoardFragment
import eu.soldebex.android.app.user.auth.main.presentation.AuthenticationActivity
import eu.soldebex.android.app.user.auth.pincode.presentation.PinCodeFragment

import org.jetbrains.anko.startActivity

class UserMenuFlowController(
    private val activity: BaseActivity,
    private val mainFragmentContainer: Int
) : UserMenuFlow {

    override fun openSettings() {
        activity.navigationManager?.open(AccountSettingsFragment.newInstance())
    }

    override fun openSignInPinCode() {
        val currentFragment = activity.supportFragmentManager.findFragmentById(mainFragmentContainer)
        // If a pin code screen is already in the main container, it is refreshed in place rather
        // than opened again.
        if (currentFragment is PinCodeFragment) {
            currentFragment.refresh()
        } else {
            activity.navigationManager?.open(PinCodeFragment.newInstance(),
                containerId = mainFragmentContainer)
        }
    }

    override fun openChild(childId: String) {
        val currentFragment = activity.supportFragmentManager.findFragmentById(mainFragmentContainer)
        // Pop an already shown child profile before opening the new one
        if (currentFragment is ChildProfileFragment) {
            activity.navigationManager?.navigateBackStack(activity)
        }
        // The profile is added on top of the current screen under a fixed tag, rather than
        // replacing that screen.
        activity.navigationManager?.open(ChildProfileFragment.newInstance(childId),
            tag = "ChildProfileFragment",
            openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openLandingPage() {
        // The activity is started without flags, so the current activity stays behind it on the
        // back stack.
        activity.startActivity<LandingPageActivity>()
    }

    override fun openWhatsNew(whatsNewUrl: String) {
        activity.navigationManager?.open(WhatsNewFragment.newInstance(whatsNewUrl),
            openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openHelpSupport(helpSupportUrl: String) {
        IntercomManager.display()
    }

    override fun openMyProfile(id: String) {
        activity.navigationManager?.open(BasicEmployeeProfileFragment.newInstance(id),
            openMethod = NavigationManager.OpenMethod.ADD)
    }

    override fun openSwitchAccount() {
        val intent = Intent(activity, AuthenticationActivity::class.java)
        // NEW_TASK combined with CLEAR_TASK makes the authentication screen the root of a fresh
        // task and discards the activities already in that task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        activity.startActivity(intent)
        // This runs after startActivity, so the new screen is launched before this activity and
        // those below it with the same affinity are finished.
        activity.finishAffinity()
    }

    override fun openProductBoard() {
        activity.navigationManager?.open(ProductBoardFragment.newInstance(),
            openMethod = NavigationManager.OpenMethod.ADD)
    }
}
