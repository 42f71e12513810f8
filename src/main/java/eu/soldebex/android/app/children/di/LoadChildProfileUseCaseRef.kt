/*
 * Type reference for the v2 SingleUseCase that yields a ChildModel from LoadChildProfileParams; it
 * differs from the details reference, which uses BaseSingleUseCase.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.profile.LoadChildProfileParams
import com.soldebex.domain.entities.ChildModel
import org.kodein.di.TypeReference

class LoadChildProfileUseCaseRef : TypeReference<SingleUseCase<ChildModel, LoadChildProfileParams>>()
