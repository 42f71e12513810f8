/*
 * Captures the mapper type from CalendarDayItemsModel to CalendarDayItemsModelView; this subclass
 * keeps both type arguments past erasure.
 */
package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.base.mappers.ModelMapper
import com.soldebex.domain.entities.CalendarDayItemsModel
import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import org.kodein.di.TypeReference

class AltCalendarDayMapperTypeRef :
    TypeReference<ModelMapper<CalendarDayItemsModel, CalendarDayItemsModelView>>()
