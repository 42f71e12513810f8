/*
 * Builds an edit-leave view model from a calendar day item. The date, leave id and type come from
 * the item itself, and the avatar, name and user type come from its first recipient.
 */
package eu.soldebex.android.app.status.leave.mapper

import com.soldebex.domain.base.mappers.ModelMapper

import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.EditLeaveModelView

class EditLeaveModelMapper : ModelMapper<CalendarDayItemsModelView, EditLeaveModelView> {
    override fun mapFrom(from: CalendarDayItemsModelView): EditLeaveModelView {
        // Only the first recipient is read, so the list must hold at least one entry or indexing
        // throws; a null image becomes an empty avatar string.
        return EditLeaveModelView.Builder()
            .date(from.date)
            .note(from.description)
            .vacationID(from.contentId)
            .avatar(from.recipients[0].image ?: "")
            .fullName(from.recipients[0].name)
            .userType(from.recipients[0].type)
            .type(from.contentType)
            .note(from.note)
            .build()
    }

    override fun mapTo(to: EditLeaveModelView): CalendarDayItemsModelView {
        TODO("not implemented")
    }
}
