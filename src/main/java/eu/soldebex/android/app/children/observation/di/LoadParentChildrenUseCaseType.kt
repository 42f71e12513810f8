/*
 * Kodein key for the v1 SingleUseCase returning a ChildModel list, with no params type argument.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.ChildModel

import org.kodein.di.TypeReference

class LoadParentChildrenUseCaseType : TypeReference<SingleUseCase<List<ChildModel>>>()
