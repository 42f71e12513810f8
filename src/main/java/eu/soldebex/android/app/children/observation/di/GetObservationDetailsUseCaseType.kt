/*
 * Binding key for the v1 SingleUseCase producing ObservationDetailsModel, separate from the
 * GetObservationDetails key.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.ObservationDetailsModel

import org.kodein.di.TypeReference

class GetObservationDetailsUseCaseType : TypeReference<SingleUseCase<ObservationDetailsModel>>()
