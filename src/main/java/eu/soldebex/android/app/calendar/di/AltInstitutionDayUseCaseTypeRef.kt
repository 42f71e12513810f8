package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.calendar.LoadCalendarDayParams
import com.soldebex.domain.entities.CalendarDayItemsModel
import org.kodein.di.TypeReference

/**
 * Same type as AltMyDayUseCaseTypeRef; the type alone cannot tell institution from own day.
 */
class AltInstitutionDayUseCaseTypeRef :
    TypeReference<BaseSingleUseCase<List<CalendarDayItemsModel>, LoadCalendarDayParams>>()
