/*
 * Captures the mapper type from CalendarDayItemsModelView to EditLeaveModelView; this subclass
 * keeps both type arguments past erasure.
 */
package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.base.mappers.ModelMapper
import eu.soldebex.android.app.entities.CalendarDayItemsModelView
import eu.soldebex.android.app.entities.EditLeaveModelView
import org.kodein.di.TypeReference

class AltEditLeaveMapperTypeRef :
    TypeReference<ModelMapper<CalendarDayItemsModelView, EditLeaveModelView>>()
