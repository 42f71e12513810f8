/*
 * Builds a domain CalendarDaysModel from a stored WeekDaysRealm by keeping its date and passing
 * each stored item, in list order, through the injected day-item mapper.
 */
package eu.soldebex.data.calendar

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.CalendarDayItemsModel
import com.soldebex.domain.entities.CalendarDaysModel

import eu.soldebex.data.realm.entities.WeekDayItemRealm
import eu.soldebex.data.realm.entities.WeekDaysRealm

class LocalWeekItemModelMapper(var localCalendarDayItemsModelModelMapper: ModelMapper<WeekDayItemRealm, CalendarDayItemsModel>)
    : ModelMapper<WeekDaysRealm, CalendarDaysModel> {

    override fun mapFrom(from: WeekDaysRealm): CalendarDaysModel {
        // Week and year, which the remote mapper fills positionally, are omitted here, so they
        // take the constructor's defaults.
        return CalendarDaysModel(from.date, calendarDayItems = mapWeekDayItemsList(from.itemRespons))
    }

    override fun mapTo(to: CalendarDaysModel): WeekDaysRealm {
        TODO("not implemented")
    }

    /**
     * A day with no stored items maps to a model with an empty item list.
     */
    private fun mapWeekDayItemsList(weekDayItems: List<WeekDayItemRealm>): List<CalendarDayItemsModel> {
        return weekDayItems.map { mapWeekDayItem(it) }
    }

    private fun mapWeekDayItem(item: WeekDayItemRealm): CalendarDayItemsModel {
        return localCalendarDayItemsModelModelMapper.mapFrom(item)
    }

}
