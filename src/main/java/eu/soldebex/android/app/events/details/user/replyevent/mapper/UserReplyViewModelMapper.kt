/*
 * Converts a user's event reply both ways: the extra adult and child counts are copied, and each
 * attending child is rebuilt field by field in the other model type.
 */
package eu.soldebex.android.app.events.details.user.replyevent.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AttendingChildren
import com.soldebex.domain.entities.UserReplyModel
import eu.soldebex.android.app.entities.AttendingChildrenView
import eu.soldebex.android.app.entities.UserReplyViewModel

class UserReplyViewModelMapper : ModelMapper<UserReplyModel, UserReplyViewModel> {

    /**
     * The view gets a new mutable list, so rows can be added or removed there without changing the
     * domain list.
     */
    override fun mapFrom(from: UserReplyModel) = UserReplyViewModel(
        extraChildrenCount = from.extraChildrenCount,
        extraAdultCount = from.extraAdultCount,
        attendingChildView = from.attendingChildren.map {
            // Positional order childId, childName, isAttending, attending_note must match the
            // constructor.
            AttendingChildrenView(it.childId, it.childName, it.isAttending, it.attending_note)
        }.toMutableList()
    )

    override fun mapTo(to: UserReplyViewModel) = UserReplyModel(
        extraChildrenCount = to.extraChildrenCount,
        extraAdultCount = to.extraAdultCount,
        attendingChildren = to.attendingChildView.map {
            AttendingChildren(it.childId, it.childName, it.isAttending, it.attending_note)
        }
    )
}
