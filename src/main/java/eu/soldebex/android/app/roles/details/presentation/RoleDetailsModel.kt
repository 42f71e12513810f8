/*
 * State for the role details screen: one role plus its permission groups, both defaulting to empty
 * values.
 */
package eu.soldebex.android.app.roles.details.presentation

import eu.soldebex.android.app.entities.RoleView
import eu.soldebex.android.app.permissions.presentation.PermissionsGroupView

data class RoleDetailsModel(
    var role: RoleView = RoleView(),
    var permissions: List<PermissionsGroupView> = listOf()
)
