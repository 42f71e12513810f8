/*
 * Converts the holiday list, split into past and upcoming, between remote and domain form. This is
 * the shape the unpaged v2 loadHolidays returns.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.HolidayList

import eu.soldebex.data.entities.HolidayFeedbackRemote
import eu.soldebex.data.entities.HolidayListRemote

class HolidayListRemoteModelMapper(
    private val holidayModelMapper: ModelMapper<HolidayFeedbackRemote, HolidayFeedbackModel>
) : ModelMapper<HolidayListRemote, HolidayList> {

    /**
     * Both lists go through the same injected holiday mapper, one holiday at a time.
     */
    override fun mapFrom(from: HolidayListRemote) = HolidayList(
        past = mapFromWith(from.past, holidayModelMapper),
        upcoming = mapFromWith(from.upcoming, holidayModelMapper)
    )

    override fun mapTo(to: HolidayList) = HolidayListRemote(
        past = to.past.mapToWith(holidayModelMapper),
        upcoming = to.upcoming.mapToWith(holidayModelMapper)
    )
}
