package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.observation.FilterCanAddObservationChildrenParams
import com.soldebex.domain.entities.ChildModel

import org.kodein.di.TypeReference

/**
 * Uses the v2 SingleUseCase taking params, so it is a different key from
 * LoadParentChildrenUseCaseType.
 */
class FilterCanAddObservationChildrenUseCaseType : TypeReference<SingleUseCase<List<ChildModel>, FilterCanAddObservationChildrenParams>>()
