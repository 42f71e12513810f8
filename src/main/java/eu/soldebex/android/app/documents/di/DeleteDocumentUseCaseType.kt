/*
 * Kodein type token for the v2 BaseSingleUseCase that turns DeleteDocumentParams into a
 * BaseResult, separate from the single-parameter base variant.
 */
package eu.soldebex.android.app.documents.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.documents.DeleteDocumentParams
import com.soldebex.domain.entities.BaseResult
import org.kodein.di.TypeReference

class DeleteDocumentUseCaseType:
        TypeReference<BaseSingleUseCase<BaseResult, DeleteDocumentParams>>()
