package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.calendar.LoadCalendarDayParams
import com.soldebex.domain.entities.CalendarDayItemsModel
import org.kodein.di.TypeReference

/**
 * Same type as AltInstitutionDayUseCaseTypeRef; only a tag tells the two bindings apart.
 */
class AltMyDayUseCaseTypeRef :
    TypeReference<BaseSingleUseCase<List<CalendarDayItemsModel>, LoadCalendarDayParams>>()
