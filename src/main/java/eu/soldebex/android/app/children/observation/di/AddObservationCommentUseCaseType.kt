/*
 * Captures SingleUseCase<ObservationCommentModel> as a runtime type token that serves as a Kodein
 * binding key.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.ObservationCommentModel

import org.kodein.di.TypeReference

class AddObservationCommentUseCaseType : TypeReference<SingleUseCase<ObservationCommentModel>>()
