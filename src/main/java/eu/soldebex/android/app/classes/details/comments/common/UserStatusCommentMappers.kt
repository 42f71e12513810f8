package eu.soldebex.android.app.classes.details.comments.common

import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.classes.comments.entities.ChildrenStatusCommentModel
import com.soldebex.domain.classes.comments.entities.StaffStatusCommentModel

/** A child's commented statuses as a row of the comments list. */
class ChildrenStatusCommentViewMapper : UniModelMapper<ChildrenStatusCommentModel, UserStatusCommentModel> {
    override fun mapFrom(from: ChildrenStatusCommentModel) = UserStatusCommentModel(from.name, from.avatarUrl, "", from.statuses)
}

/** A staff member's commented statuses as a row of the comments list, described by the role. */
class StaffStatusCommentViewMapper : UniModelMapper<StaffStatusCommentModel, UserStatusCommentModel> {
    override fun mapFrom(from: StaffStatusCommentModel) = UserStatusCommentModel(from.name, from.avatarUrl, from.roleName, from.statuses)
}
