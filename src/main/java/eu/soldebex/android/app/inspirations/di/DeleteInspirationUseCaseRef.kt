/*
 * Type key for the BaseResult use case taking DeleteInspirationParams, kept generic at runtime by
 * subclassing TypeReference.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.inspirations.DeleteInspirationParams
import org.kodein.di.TypeReference

internal class DeleteInspirationUseCaseRef :
        TypeReference<BaseSingleUseCase<BaseResult, DeleteInspirationParams>>()
