/*
 * Type reference for the v2 BaseSingleUseCase that loads a ChildModel from LoadChildDetailsParams,
 * resolved through Kodein.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.details.LoadChildDetailsParams
import com.soldebex.domain.entities.ChildModel
import org.kodein.di.TypeReference

class LoadChildDetailsUseCaseRef : TypeReference<BaseSingleUseCase<ChildModel, LoadChildDetailsParams>>()
