package eu.soldebex.android.app.common.presentation.viewmodels

/**
 * A request from a view model to open the destination [id], with an optional payload in [tag].
 */
data class NavigationEvent(
    val id: Int,
    val tag: Any? = null
)

fun buildNavigationEvent(id: Int, tag: Any? = null) = NavigationEvent(id, tag)
