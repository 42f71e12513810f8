/*
 * Wraps an AttendingUser with a view type for a multi-item list adapter, which reads that type
 * through getItemType.
 */
package eu.soldebex.android.app.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.entities.AttendingUser

data class EventUserReplyView (
    var attendingUser: AttendingUser,
    val viewItemType: Int
) : MultiItemEntity {
    override fun getItemType(): Int = viewItemType
}
