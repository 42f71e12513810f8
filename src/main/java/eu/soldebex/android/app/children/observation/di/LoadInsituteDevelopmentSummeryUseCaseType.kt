/*
 * Key for the v2 SingleUseCase that yields InstituteDevelopmentSummery; its parameter argument is
 * the base Params type, which must match exactly on lookup.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.entities.InstituteDevelopmentSummery

import org.kodein.di.TypeReference

class LoadInsituteDevelopmentSummeryUseCaseType : TypeReference<SingleUseCase<InstituteDevelopmentSummery, Params>>()
