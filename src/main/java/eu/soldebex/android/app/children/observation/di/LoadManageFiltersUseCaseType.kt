/*
 * v2 SingleUseCase key producing ManageFilters with the base Params type; a lookup that names a
 * Params subclass does not match.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.ManageFilters

import org.kodein.di.TypeReference

class LoadManageFiltersUseCaseType : TypeReference<SingleUseCase<ManageFilters, Params>>()
