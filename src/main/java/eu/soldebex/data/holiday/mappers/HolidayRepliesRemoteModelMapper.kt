/*
 * Converts a holiday's reply and noReply groups between remote and domain form through the
 * injected day mapper.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.DayModel
import com.soldebex.domain.entities.HolidayRepliesModel

import eu.soldebex.data.entities.DayRemote
import eu.soldebex.data.entities.HolidayRepliesModelData

class HolidayRepliesRemoteModelMapper(
    private val dayModelMapper: ModelMapper<DayRemote, DayModel>
) : ModelMapper<HolidayRepliesModelData, HolidayRepliesModel> {

    /**
     * A missing group becomes an empty DayModel() rather than null, so the domain model always
     * holds both groups.
     */
    override fun mapFrom(from: HolidayRepliesModelData) = HolidayRepliesModel(
        reply = from.reply?.mapFromWith(dayModelMapper) ?: DayModel(),
        noReply = from.noReply?.mapFromWith(dayModelMapper) ?: DayModel()
    )

    override fun mapTo(to: HolidayRepliesModel) = HolidayRepliesModelData(
        reply = to.reply.mapToWith(dayModelMapper),
        noReply = to.noReply.mapToWith(dayModelMapper)
    )
}
