/*
 * Converts the check-range answer between remote and domain form.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.HolidayRange

import eu.soldebex.data.entities.HolidayRangeRemote

class HolidayRangeRemoteModelMapper : ModelMapper<HolidayRangeRemote, HolidayRange> {

    /**
     * A missing isDaysExist reads the same as an explicit false from checkHolidaysExist.
     */
    override fun mapFrom(from: HolidayRangeRemote) = HolidayRange(isDaysExist = from.isDaysExist ?: false)

    override fun mapTo(to: HolidayRange) = HolidayRangeRemote(isDaysExist = to.isDaysExist)
}
