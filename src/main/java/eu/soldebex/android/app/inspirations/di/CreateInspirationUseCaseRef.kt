/*
 * Keeps the use case's generic arguments, BaseResult and CreateInspirationParams, at runtime so
 * Kodein can match this exact parameterized type.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.inspirations.CreateInspirationParams
import org.kodein.di.TypeReference

internal class CreateInspirationUseCaseRef :
        TypeReference<BaseSingleUseCase<BaseResult, CreateInspirationParams>>()
