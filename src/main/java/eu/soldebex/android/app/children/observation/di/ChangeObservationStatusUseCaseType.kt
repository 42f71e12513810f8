/*
 * Kodein key for the v1 SingleUseCase<BaseResult>; any reference that captures this same type
 * resolves the same binding.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.BaseResult

import org.kodein.di.TypeReference

class ChangeObservationStatusUseCaseType : TypeReference<SingleUseCase<BaseResult>>()
