package eu.soldebex.android.app.common.presentation.dialogs

/**
 * A screen known to the activity's navigation by its tag (see NavigationTags).
 */
interface BaseNavigationViewInterface {
    fun getNavTag(): String?
}
