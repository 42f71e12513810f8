/*
 * Type token for a v1 SingleUseCase that emits a list of ObservationCommentModel; the list element
 * type is part of the key.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.ObservationCommentModel

import org.kodein.di.TypeReference

class GetObservationCommentsUseCaseType : TypeReference<SingleUseCase<List<ObservationCommentModel>>>()
