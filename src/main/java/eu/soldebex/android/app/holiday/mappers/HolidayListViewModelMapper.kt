/*
 * Converts a holiday list, split into past and upcoming holidays, to its view form and back by
 * running the injected per-holiday mapper over each list.
 */
package eu.soldebex.android.app.holiday.mappers

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.base.mappers.mapFromWith
import com.soldebex.domain.base.mappers.mapToWith
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.entities.HolidayList
import eu.soldebex.android.app.entities.HolidayListView
import eu.soldebex.android.app.entities.HolidayView

class HolidayListViewModelMapper(private val holidayViewMapper: ModelMapper<HolidayFeedbackModel, HolidayView>) :
    ModelMapper<HolidayList, HolidayListView> {

    /**
     * Both lists go through the same holiday mapper, so the split between past and upcoming is
     * kept in both directions.
     */
    override fun mapFrom(from: HolidayList) = HolidayListView(
        past = from.past.mapFromWith(holidayViewMapper),
        upcoming = from.upcoming.mapFromWith(holidayViewMapper)
    )

    override fun mapTo(to: HolidayListView) = HolidayList(
        past = to.past.mapToWith(holidayViewMapper),
        upcoming = to.upcoming.mapToWith(holidayViewMapper)
    )
}
