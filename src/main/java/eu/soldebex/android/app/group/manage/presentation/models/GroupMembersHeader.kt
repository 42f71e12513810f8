/*
 * Header row holding a title and count, reported to the adapter as type 0.
 */
package eu.soldebex.android.app.group.manage.presentation.models

import com.chad.library.adapter.base.entity.MultiItemEntity

data class GroupMembersHeader(val title: String, val count: Int) : MultiItemEntity {
    override fun getItemType(): Int = 0
}
