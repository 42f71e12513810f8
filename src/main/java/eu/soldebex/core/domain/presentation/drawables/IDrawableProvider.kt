/*
 * Declares Int getters for drawable ids, one for each screen's state illustration (invoices,
 * leaves graph, nursery info, plans) and one for each more-menu entry, so presentation code does
 * not depend on an implementation.
 */
package eu.soldebex.core.domain.presentation.drawables

interface IDrawableProvider {

    fun getInvoicesStatesDrawable(): Int
    fun getLeavesGraphStatesDrawable(): Int

    fun getNurseryInfoStatesDrawable(): Int

    fun getPlansStatesDrawable(): Int

    //More Menu Options
    fun getMenuItemWhatsNewDrawable(): Int
    fun getMenuItemSignInPinCodeDrawable(): Int
    fun getMenuItemSettingsDrawable(): Int
    fun getMenuItemHelpSupportDrawable(): Int
    fun getMenuItemMyProfileDrawable(): Int
    fun getMenuItemSwitchAccountDrawable(): Int
    fun getMenuItemLogoutDrawable(): Int

}
