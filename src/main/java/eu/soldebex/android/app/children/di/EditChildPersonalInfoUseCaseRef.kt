/*
 * Type reference for the v2 BaseSingleUseCase that takes EditChildPersonlInfoParams and yields
 * BaseResult; both type arguments are part of the lookup key.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.details.EditChildPersonlInfoParams
import com.soldebex.domain.entities.BaseResult
import org.kodein.di.TypeReference

class EditChildPersonalInfoUseCaseRef : TypeReference<BaseSingleUseCase<BaseResult, EditChildPersonlInfoParams>>()
