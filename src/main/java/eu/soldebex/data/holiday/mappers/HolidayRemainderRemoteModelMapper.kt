/*
 * Copies a holiday remainder's count and type between remote and domain form.
 */
package eu.soldebex.data.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.HolidayRemainder

import eu.soldebex.data.entities.HolidayRemainderRemote

class HolidayRemainderRemoteModelMapper : ModelMapper<HolidayRemainderRemote, HolidayRemainder> {

    /**
     * No defaults are applied: both fields pass through unchanged in either direction.
     */
    override fun mapFrom(from: HolidayRemainderRemote) = HolidayRemainder(count = from.count, type = from.type)

    override fun mapTo(to: HolidayRemainder) = HolidayRemainderRemote(count = to.count, type = to.type)
}
