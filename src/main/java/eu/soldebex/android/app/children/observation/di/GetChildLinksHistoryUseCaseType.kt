/*
 * Kodein key capturing the v1 SingleUseCase that yields a ChildDevelopmentLinksHistoryModel, with
 * no params type argument.
 */
package eu.soldebex.android.app.children.observation.di

import com.soldebex.domain.base.SingleUseCase
import com.soldebex.domain.entities.ChildDevelopmentLinksHistoryModel

import org.kodein.di.TypeReference

class GetChildLinksHistoryUseCaseType : TypeReference<SingleUseCase<ChildDevelopmentLinksHistoryModel>>()
