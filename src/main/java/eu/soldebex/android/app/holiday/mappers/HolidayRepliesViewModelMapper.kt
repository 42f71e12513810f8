/*
 * Converts a holiday's reply and no-reply figures, each held as a day model, to view form and back
 * by passing both through the injected day mapper.
 */
package eu.soldebex.android.app.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.DayModel
import com.soldebex.domain.entities.HolidayRepliesModel
import eu.soldebex.android.app.entities.DayView
import eu.soldebex.android.app.entities.HolidayRepliesModelView

class HolidayRepliesViewModelMapper(private val dayModelMapper: ModelMapper<DayModel, DayView>) :
    ModelMapper<HolidayRepliesModel, HolidayRepliesModelView> {

    /**
     * Both halves use the same mapper, so they convert alike.
     */
    override fun mapFrom(from: HolidayRepliesModel) =
        HolidayRepliesModelView(reply = dayModelMapper.mapFrom(from.reply), noReply = dayModelMapper.mapFrom(from.noReply))

    override fun mapTo(to: HolidayRepliesModelView) =
        HolidayRepliesModel(reply = dayModelMapper.mapTo(to.reply), noReply = dayModelMapper.mapTo(to.noReply))
}
