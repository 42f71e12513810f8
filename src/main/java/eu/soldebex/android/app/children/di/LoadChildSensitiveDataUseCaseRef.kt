/*
 * Type reference for the v2 BaseSingleUseCase that yields ChildrenSensitiveData from
 * LoadChildSensitiveDataParams, letting Kodein match that exact generic binding.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.profile.LoadChildSensitiveDataParams
import com.soldebex.domain.entities.ChildrenSensitiveData
import org.kodein.di.TypeReference

class LoadChildSensitiveDataUseCaseRef : TypeReference<BaseSingleUseCase<ChildrenSensitiveData, LoadChildSensitiveDataParams>>()
