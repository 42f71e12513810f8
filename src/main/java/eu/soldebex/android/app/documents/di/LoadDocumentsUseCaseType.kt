/*
 * Kodein type token for the v2 BaseSingleUseCase that maps LoadDocumentsParams to a
 * FoldersDocumentsModel, separate from the Params-typed variant.
 */
package eu.soldebex.android.app.documents.di

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.documents.LoadDocumentsParams
import com.soldebex.domain.entities.FoldersDocumentsModel
import org.kodein.di.TypeReference

class LoadDocumentsUseCaseType:
        TypeReference<BaseSingleUseCase<FoldersDocumentsModel, LoadDocumentsParams>>()
