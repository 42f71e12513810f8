package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.BaseResult

import org.kodein.di.TypeReference

/**
 * Same reified type as ChangeObservationStatusUseCaseType, DeleteObservationCommentUseCaseType,
 * TakeObservationOwnershipUseCaseType and DeleteObservationUseCaseType.
 */
class SpeedUpChildScoreUseCaseType : TypeReference<SingleUseCase<BaseResult>>()
