/*
 * Kodein key for the v1 SingleUseCase that emits a list of InstituteChild, with no params type.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.InstituteChild

import org.kodein.di.TypeReference

class SearchChildrensUseCaseType : TypeReference<SingleUseCase<List<InstituteChild>>>()
