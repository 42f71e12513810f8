/*
 * Converts one class's event replies into a view. It adds up the adult and child head counts and
 * builds a single list in which each group of people is preceded by a title row. Title text comes
 * from string resources through the injected Context. Each reply is converted by the injected
 * attending-user mapper.
 */
package eu.soldebex.android.app.events.admin.mapper

import android.content.Context

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.AttendingUser
import com.soldebex.domain.entities.EventClassReply
import com.soldebex.entities.EventClassReplyView

import eu.soldebex.android.app.R
import eu.soldebex.android.app.entities.EventClassTitleView
import eu.soldebex.android.app.entities.EventUserReplyView

class ClassEventReplyViewMapper(
    private val attendingUserReplyMapper: ModelMapper<AttendingUser, EventUserReplyView>,
    private val context: Context
) : ModelMapper<EventClassReply, EventClassReplyView> {

    override fun mapFrom(from: EventClassReply): EventClassReplyView {
        // Head counts add up the replies of both staff and children. For example, staff replies
        // with 1 and 2 adults plus a child reply with 1 adult give 4 adults.
        var adults = 0
        from.staff.forEach { eu -> adults += eu.adults }
        from.children.forEach { cu -> adults += cu.adults }

        var children = 0
        from.staff.forEach { eu -> children += eu.children }
        from.children.forEach { cu -> children += cu.children }

        // Staff always come before children in the list. A group with no replies gets no title
        // row, so two empty groups give an empty list.
        val usersList = mutableListOf<MultiItemEntity>()
        if (from.staff.isNotEmpty()) {
            usersList.add(EventClassTitleView(context.getString(R.string.staff)))
            usersList.addAll(mapFromWith(from.staff, attendingUserReplyMapper))
        }

        if (from.children.isNotEmpty()) {
            usersList.add(EventClassTitleView(context.getString(R.string.children)))
            usersList.addAll(mapFromWith(from.children, attendingUserReplyMapper))
        }

        return EventClassReplyView(from.name, usersList, adults, children, false)
    }

    override fun mapTo(to: EventClassReplyView): EventClassReply {
        TODO("not implemented")
    }
}
