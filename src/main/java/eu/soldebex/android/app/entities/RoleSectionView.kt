/*
 * Named group of roles, such as a heading with the roles listed under it.
 */
package eu.soldebex.android.app.entities

data class RoleSectionView(
    val name: String = "",
    val roles: List<RoleView> = emptyList()
)
