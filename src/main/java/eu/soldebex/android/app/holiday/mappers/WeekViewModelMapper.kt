/*
 * Converts a holiday week to its view form and back. The week number, date range and coming flag
 * are copied as they are, while the week's days are converted one by one with the injected day
 * mapper.
 */
package eu.soldebex.android.app.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.DayModel
import com.soldebex.domain.entities.WeekModel
import eu.soldebex.android.app.entities.DayView
import eu.soldebex.android.app.entities.WeekView

class WeekViewModelMapper(private val dayModelMapper: ModelMapper<DayModel, DayView>) : ModelMapper<WeekModel, WeekView> {

    override fun mapFrom(from: WeekModel) = WeekView(
        number = from.number,
        days = from.days.mapFromWith(dayModelMapper),
        fromDate = from.fromDate,
        toDate = from.toDate,
        coming = from.coming
    )

    /**
     * The reverse maps the days back with the same mapper.
     */
    override fun mapTo(to: WeekView) = WeekModel(
        number = to.number,
        days = to.days.mapToWith(dayModelMapper),
        fromDate = to.fromDate,
        toDate = to.toDate,
        coming = to.coming
    )
}
