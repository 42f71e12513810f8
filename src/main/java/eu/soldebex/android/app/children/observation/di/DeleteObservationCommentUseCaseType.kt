package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.BaseResult

import org.kodein.di.TypeReference

/**
 * Same reified type as ChangeObservationStatusUseCaseType; the two denote one binding key.
 */
class DeleteObservationCommentUseCaseType : TypeReference<SingleUseCase<BaseResult>>()
