package eu.soldebex.android.app.permissions.presentation

/**
 * A named group of permissions as shown on a role; permissions are filled in after construction.
 */
data class PermissionsGroupView(
    val id: String = "",
    val name: String = "",
    var permissions: List<PermissionView> = emptyList()
)
