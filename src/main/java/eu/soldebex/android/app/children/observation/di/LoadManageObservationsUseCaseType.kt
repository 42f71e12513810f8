/*
 * Key for the v2 SingleUseCase that returns a PagedList of Observation for
 * LoadManageObservationsParams; both nested type arguments are captured, so each must match at
 * lookup.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.observation.manage.LoadManageObservationsParams
import com.soldebex.domain.entities.Observation
import com.soldebex.domain.entities.PagedList

import org.kodein.di.TypeReference

class LoadManageObservationsUseCaseType : TypeReference<SingleUseCase<PagedList<Observation>, LoadManageObservationsParams>>()
