package eu.soldebex.data.calendar

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.CalendarDaysModel
import com.soldebex.domain.entities.CalendarWeekModel

import eu.soldebex.data.realm.entities.CalendarDataRealm
import eu.soldebex.data.realm.entities.WeekDaysRealm

class LocalCalendarWeekModelMapper(var localWeekItemModelMapper: ModelMapper<WeekDaysRealm, CalendarDaysModel>)
    : ModelMapper<CalendarDataRealm, CalendarWeekModel> {

    /**
     * The institution and user keys of the stored week are not part of the model.
     */
    override fun mapFrom(from: CalendarDataRealm): CalendarWeekModel {
        return CalendarWeekModel(
                from.week, from.year, from.currentDay, from.startDate, from.startDay, from.endDay,
                from.calendarDays.map { localWeekItemModelMapper.mapFrom(it) }
        )
    }

    /**
     * Only reading from local storage is supported; the DAO builds the stored week itself.
     */
    override fun mapTo(to: CalendarWeekModel): CalendarDataRealm {
        TODO("not implemented")
    }
}
