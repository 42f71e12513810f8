/*
 * Wraps each AttendingUser in an EventUserReplyView along with a view-type code that describes its
 * reply state.
 */
package eu.soldebex.android.app.events.admin.mapper

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.AttendingUser

import eu.soldebex.android.app.entities.EventUserReplyView

class ClassUserReplyViewMapper : ModelMapper<AttendingUser, EventUserReplyView> {
    override fun mapFrom(from: AttendingUser): EventUserReplyView {
        return EventUserReplyView(from, getViewType(from))
    }

    // 3: no reply yet, 1: attending, 2: not attending
    private fun getViewType(from: AttendingUser): Int {
        // isReplied is checked first, so a user who has not replied gets 3 whatever isAttending
        // holds.
        return if (!from.isReplied) 3 else if (from.isAttending) 1 else 2
    }

    override fun mapTo(to: EventUserReplyView): AttendingUser {
        TODO("not implemented")
    }

}
