package eu.soldebex.core.domain.presentation.drawables

/**
 * Each value is an Android drawable resource id, so implementations return ids rather than loaded
 * images. Menu entries pair with the matching string provider items.
 */
interface IDrawableProvider {

    val invoicesStatesDrawable: Int
    val leavesGraphStatesDrawable: Int

    val nurseryInfoStatesDrawable: Int

    val plansStatesDrawable : Int

    //More Menu Options
    val menuItemWhatsNewDrawable: Int
    val menuItemSignInPinCodeDrawable: Int
    val menuItemSettingsDrawable: Int
    val menuItemHelpSupportDrawable: Int
    val menuItemMyProfileDrawable: Int
    val menuItemSwitchAccountDrawable: Int
    val menuItemLogoutDrawable: Int

}
