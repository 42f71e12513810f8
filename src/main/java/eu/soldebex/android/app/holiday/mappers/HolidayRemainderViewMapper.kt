package eu.soldebex.android.app.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.HolidayRemainder
import eu.soldebex.android.app.holiday.save.model.HolidayRemainderView

/**
 * A reminder as the holiday form shows it (count and unit) and as it is sent.
 */
class HolidayRemainderViewMapper : ModelMapper<HolidayRemainderView, HolidayRemainder> {

    override fun mapFrom(from: HolidayRemainderView) = HolidayRemainder(count = from.remainderNum, type = from.remainderUnit)

    override fun mapTo(to: HolidayRemainder) = HolidayRemainderView(
        remainderNum = to.count ?: 0,
        remainderUnit = to.type ?: HolidayRemainderView.DAY_TYPE,
        showValidation = false,
        showWeek = true
    )
}
