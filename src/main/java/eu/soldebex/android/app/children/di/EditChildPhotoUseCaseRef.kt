/*
 * Type reference for the v2 SingleUseCase, not BaseSingleUseCase, that takes EditChildPhotoParams
 * and yields BaseResult.
 */
package eu.soldebex.android.app.children.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.children.profile.EditChildPhotoParams
import com.soldebex.domain.entities.BaseResult
import org.kodein.di.TypeReference

class EditChildPhotoUseCaseRef : TypeReference<SingleUseCase<BaseResult, EditChildPhotoParams>>()
