/*
 * Turns the server's list of a holiday's days into HolidayAllDaysModel. It maps one way only, as a
 * UniModelMapper.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.UniModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.entities.HolidayAllDaysModel
import com.soldebex.domain.entities.HolidayDay

import eu.soldebex.data.entities.HolidayAllDayResponseRemote
import eu.soldebex.data.entities.HolidayDayRemote

class HolidayAllDaysRemoteModelMapper(
    private val dayModelMapper: ModelMapper<HolidayDayRemote, HolidayDay>
) : UniModelMapper<HolidayAllDayResponseRemote, HolidayAllDaysModel> {

    /**
     * Each day goes through the injected day mapper, so the date and flag defaults are that
     * mapper's.
     */
    override fun mapFrom(from: HolidayAllDayResponseRemote) =
        HolidayAllDaysModel(allDays = mapFromWith(from.days, dayModelMapper))
}
