/*
 * Kodein type token for a v2 BaseSingleUseCase that yields FoldersDocumentsModel and takes the
 * generic Params type as input.
 */
package eu.soldebex.android.app.documents.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.FoldersDocumentsModel
import org.kodein.di.TypeReference

class FoldersDocumentsUseCaseType:
        TypeReference<BaseSingleUseCase<FoldersDocumentsModel, Params>>()
