/*
 * v2 use case that forwards the document id and type from its params to
 * DocumentsDataSource.loadSharedDocumentRecipients and returns that Single as it is.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.SharedDocumentRecipient
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadSharedDocumentRecipients(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val documentsDataSource: DocumentsDataSource
) : BaseSingleUseCase<List<SharedDocumentRecipient>, LoadSharedDocumentRecipientsParams>(threadExecutor, postThreadExecutor) {

    /**
     * With null params, both arguments become empty strings, so the data source is still called
     * instead of failing here.
     */
    override fun buildUseCaseSingle(params: LoadSharedDocumentRecipientsParams?): Single<List<SharedDocumentRecipient>> =
        documentsDataSource.loadSharedDocumentRecipients(params?.documentId.orEmpty(), params?.type.orEmpty())
}
