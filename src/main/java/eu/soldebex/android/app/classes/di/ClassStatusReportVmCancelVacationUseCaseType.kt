/*
 * Subclassing TypeReference keeps the generic arguments at runtime, so Kodein can match
 * BaseSingleUseCase<BaseResult, CancelVacationParams> exactly.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.CancelVacationParams
import com.soldebex.domain.entities.BaseResult

import org.kodein.di.TypeReference

class ClassStatusReportVmCancelVacationUseCaseType : TypeReference<BaseSingleUseCase<BaseResult, CancelVacationParams>>()
