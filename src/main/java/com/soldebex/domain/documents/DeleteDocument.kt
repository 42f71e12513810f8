/*
 * Deletes one document of the session's current institution, resolving the institution id before
 * calling the data source with typed params.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class DeleteDocument(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val documentsDataSource: DocumentsDataSource,
    private val sessionManager: ISessionManager,
) : BaseSingleUseCase<BaseResult, DeleteDocumentParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: DeleteDocumentParams?): Single<BaseResult> {
        // Nothing runs until the current institute Single succeeds; its error ends the chain.
        return sessionManager.currentInstitute.flatMap { institution ->
            documentsDataSource.deleteDocument(
                documentID = params?.documentID.orEmpty(),
                institutionID = institution.id
            )
        }
    }
}
