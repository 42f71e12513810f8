/*
 * Key typed by BaseSingleUseCase rather than SingleUseCase, so only a binding declared under
 * exactly BaseSingleUseCase<BaseResult, UnhideObservationParams> matches.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.observation.UnhideObservationParams
import com.soldebex.domain.entities.BaseResult

import org.kodein.di.TypeReference

class UnhideObservationUseCaseType : TypeReference<BaseSingleUseCase<BaseResult, UnhideObservationParams>>()
