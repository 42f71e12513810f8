package eu.soldebex.android.app.classes.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.VacationsOverlappingModel

import org.kodein.di.TypeReference

/**
 * Reusable type token for resolving the check vacations overlapping use case.
 */
class CheckVacationsOverLappingTypeReference : TypeReference<SingleUseCase<VacationsOverlappingModel>>()
