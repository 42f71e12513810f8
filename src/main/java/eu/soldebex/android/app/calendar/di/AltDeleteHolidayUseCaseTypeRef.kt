/*
 * Captures the older one-argument BaseSingleUseCase producing BaseResult, not the v2 two-argument
 * type.
 */
package eu.soldebex.android.app.calendar.di

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import org.kodein.di.TypeReference

class AltDeleteHolidayUseCaseTypeRef : TypeReference<BaseSingleUseCase<BaseResult>>()
