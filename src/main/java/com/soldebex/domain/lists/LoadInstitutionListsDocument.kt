/*
 * Fetches a downloadable document for one lists entry of the current institute. The session's
 * institute is resolved first, and then the params' document type chooses between a PDF request
 * and a CSV request, both keyed by the institute id and the lists id.
 */
package com.soldebex.domain.lists

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstitutionListsDocumentModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInstitutionListsDocument(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val institutionListsDataSource: InstitutionListsDataSource
) : BaseSingleUseCase<InstitutionListsDocumentModel, LoadInstitutionListsDocumentParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadInstitutionListsDocumentParams?): Single<InstitutionListsDocumentModel> {
        return sessionManager.currentInstitute
            .flatMap { currentInstitute ->
                when (params?.documentType) {
                    // document type 0 is the PDF document, anything else falls back to CSV
                    0 -> {
                        // This branch runs only when params is non-null, because a null params
                        // yields a null document type, which goes to else. So listsID is passed
                        // unchanged here.
                        institutionListsDataSource.getListsPDFDocument(currentInstitute.id, params.listsID)
                    }
                    else -> {
                        // A null params still reaches this branch and requests a CSV with an empty
                        // lists id instead of failing.
                        institutionListsDataSource.getListsCSVDocument(currentInstitute.id, params?.listsID ?: "")
                    }
                }
            }
    }

}
