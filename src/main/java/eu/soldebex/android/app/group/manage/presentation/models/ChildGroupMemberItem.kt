/*
 * Wraps an institute child as a list row reporting adapter view type 1.
 */
package eu.soldebex.android.app.group.manage.presentation.models

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.InstituteChild

data class ChildGroupMemberItem(val child: InstituteChild): MultiItemEntity {
    override fun getItemType(): Int = 1
}
