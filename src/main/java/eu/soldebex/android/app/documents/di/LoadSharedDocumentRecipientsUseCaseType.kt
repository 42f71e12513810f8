/*
 * Kodein type token for a v2 SingleUseCase, not a BaseSingleUseCase, that maps
 * LoadSharedDocumentRecipientsParams to a list of SharedDocumentRecipient.
 */
package eu.soldebex.android.app.documents.di

import com.soldebex.domain.base.v2.SingleUseCase
import com.soldebex.domain.documents.LoadSharedDocumentRecipientsParams
import com.soldebex.domain.entities.SharedDocumentRecipient
import org.kodein.di.TypeReference

class LoadSharedDocumentRecipientsUseCaseType:
        TypeReference<SingleUseCase<List<SharedDocumentRecipient>, LoadSharedDocumentRecipientsParams>>()
