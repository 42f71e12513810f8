package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.calendar.LoadCalendarMonthOverviewParams
import com.soldebex.domain.entities.CalendarMonthOverviewModel
import org.kodein.di.TypeReference

/**
 * Same type as AltInstitutionMonthOverviewUseCaseTypeRef; a tag is needed to pick one binding.
 */
class AltMyMonthOverviewUseCaseTypeRef :
    TypeReference<BaseSingleUseCase<List<CalendarMonthOverviewModel>, LoadCalendarMonthOverviewParams>>()
