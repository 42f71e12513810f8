/*
 * Type token that keeps the generic argument, so Kodein can match
 * SingleUseCase<VacationsOverlappingModel> exactly.
 */
package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.VacationsOverlappingModel

import org.kodein.di.TypeReference

class ClassStatusReportVmCheckVacationsUseCaseType : TypeReference<SingleUseCase<VacationsOverlappingModel>>()
