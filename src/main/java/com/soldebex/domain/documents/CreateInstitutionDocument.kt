/*
 * Creates a document for the session's current institution from a request in the untyped params
 * map, and notifies document listeners after success.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.entities.CreateInstitutionDocumentRequest
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.status.IDocumentsPublisher
import io.reactivex.Single

class CreateInstitutionDocument(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val documentsDataSource: DocumentsDataSource,
        internal val documentsPublisher: IDocumentsPublisher,
        private val sessionManager: ISessionManager)
    : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        // The request is read inside flatMap, so a missing or wrongly typed entry throws there and
        // RxJava emits it as an error.
        return sessionManager.currentInstitute.flatMap { institution ->
            documentsDataSource.createInstitutionFolder(institution.id,
                    (params.map[PARAM_DOCUMENT_DATA_SET] as? CreateInstitutionDocumentRequest)!!)
                    .doOnSuccess {
                        // Runs only on success; a failed creation publishes nothing.
                        documentsPublisher.notifyDocumentCreated()
                    }
        }
    }


    companion object {
        /**
         * Callers must put the CreateInstitutionDocumentRequest in Params.map under this key.
         */
        const val PARAM_DOCUMENT_DATA_SET = "document_data_set"
    }
}
