/*
 * Kodein type token for the v2 SingleUseCase that maps ShareDocumentParams to a BaseResult.
 */
package eu.soldebex.android.app.documents.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.documents.ShareDocumentParams
import com.soldebex.domain.entities.BaseResult
import org.kodein.di.TypeReference

class ShareDocumentUseCaseType:
        TypeReference<SingleUseCase<BaseResult, ShareDocumentParams>>()
