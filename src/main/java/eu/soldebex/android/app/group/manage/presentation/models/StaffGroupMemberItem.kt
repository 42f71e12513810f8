/*
 * Wraps an institute staff member as a list row reporting adapter view type 2.
 */
package eu.soldebex.android.app.group.manage.presentation.models

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.InstituteStaff

data class StaffGroupMemberItem(val staff: InstituteStaff): MultiItemEntity {
    override fun getItemType(): Int = 2
}
