package eu.soldebex.android.app.roles.details.presentation

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity
import eu.soldebex.android.app.permissions.presentation.PermissionView

/**
 * A group of permissions with how many of them the role has; it expands to the permissions.
 */
class PermissionsGroupItem(val name: String) : AbstractExpandableItem<PermissionView>(), MultiItemEntity {

    var grantedCount = 0
    var totalCount = 0

    override fun getLevel(): Int = 0

    override fun getItemType(): Int = 0
}
