/*
 * Converts a group's coming summary, its counts and its children between remote and domain form.
 * Each child is handed to the injected child mapper in both directions.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.HolidayComingChildModel
import com.soldebex.domain.entities.HolidayComingGroupModel

import eu.soldebex.data.entities.HolidayComingChildRemote
import eu.soldebex.data.entities.HolidayComingGroupRemote

class HolidayComingGroupRemoteModelMapper(
    private val comingChildModelMapper: ModelMapper<HolidayComingChildRemote, HolidayComingChildModel>
) : ModelMapper<HolidayComingGroupRemote, HolidayComingGroupModel> {

    /**
     * Absent counts become 0 and an absent id or name becomes an empty string. A group with no
     * data therefore holds zero coming, replied and not-replied counts.
     */
    override fun mapFrom(from: HolidayComingGroupRemote) = HolidayComingGroupModel(
        id = from.id.orEmpty(),
        name = from.name.orEmpty(),
        coming = from.coming ?: 0,
        replyCount = from.replyCount ?: 0,
        notReplyCount = from.notReplyCount ?: 0,
        comingChildren = mapFromWith(from.comingChildren, comingChildModelMapper)
    )

    /**
     * Values are copied back as they are; the children go back through the child mapper's mapTo.
     */
    override fun mapTo(to: HolidayComingGroupModel) = HolidayComingGroupRemote(
        id = to.id,
        name = to.name,
        coming = to.coming,
        replyCount = to.replyCount,
        notReplyCount = to.notReplyCount,
        comingChildren = to.comingChildren.mapToWith(comingChildModelMapper)
    )
}
