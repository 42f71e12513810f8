/*
 * Type key for the use case returning BaseResult from DeleteInspirationCommentParams; subclassing
 * keeps both generic arguments past erasure.
 */
package eu.soldebex.android.app.inspirations.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.inspirations.DeleteInspirationCommentParams
import org.kodein.di.TypeReference

internal class DeleteInspirationCommentUseCaseRef :
        TypeReference<BaseSingleUseCase<BaseResult, DeleteInspirationCommentParams>>()
