/*
 * Maps each menu item and state indicator requested through IDrawableProvider to a drawable
 * resource ID from the app's R class. It is a singleton with no state, so any caller may use it at
 * any time.
 */
package eu.soldebex.android.app.common.presentation.drawable

import eu.soldebex.android.app.R
import eu.soldebex.core.domain.presentation.drawables.IDrawableProvider

object DrawableProvider : IDrawableProvider {

    /**
     * Each getter returns a compile-time resource ID, so the value is only meaningful with this
     * app's resources.
     */
    override fun getMenuItemSwitchAccountDrawable(): Int {
        return R.drawable.ic_nav_switch_account
    }

    override fun getMenuItemMyProfileDrawable(): Int {
        return R.drawable.ic_user_dropdown
    }

    override fun getMenuItemSignInPinCodeDrawable(): Int {
        return R.drawable.ic_pin_code
    }

    override fun getMenuItemSettingsDrawable(): Int {
        return R.drawable.ic_account_settings
    }

    override fun getMenuItemHelpSupportDrawable(): Int {
        return R.drawable.ic_help
    }

    override fun getMenuItemWhatsNewDrawable(): Int {
        return R.drawable.ic_gift
    }

    override fun getMenuItemLogoutDrawable(): Int {
        return R.drawable.ic_logout_rounded
    }

    override fun getPlansStatesDrawable(): Int {
        return R.drawable.plan_states_drawable
    }

    override fun getLeavesGraphStatesDrawable(): Int {
        return R.drawable.leaves_graph_states_drawable
    }

    /**
     * This returns the same resource as getNurseryInfoStatesDrawable, so editing
     * info_states_drawable changes both screens.
     */
    override fun getInvoicesStatesDrawable(): Int {
        return R.drawable.info_states_drawable
    }

    override fun getNurseryInfoStatesDrawable(): Int {
        return R.drawable.info_states_drawable
    }

}
