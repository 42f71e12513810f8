package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.BaseResult

import org.kodein.di.TypeReference

/**
 * Same reified type as ChangeObservationStatusUseCaseType, DeleteObservationCommentUseCaseType and
 * SpeedUpChildScoreUseCaseType; one shared binding key.
 */
class TakeObservationOwnershipUseCaseType : TypeReference<SingleUseCase<BaseResult>>()
