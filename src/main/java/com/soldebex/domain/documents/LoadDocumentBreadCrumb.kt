/*
 * Loads the list of InstitutionFolder entries the data source returns as a file's breadcrumb,
 * after resolving the session's current institution id.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstitutionFolder
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadDocumentBreadCrumb(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val sessionManager: ISessionManager,
        private val documentsDataSource: DocumentsDataSource)
    : BaseSingleUseCase<List<InstitutionFolder>, LoadDocumentBreadCrumbParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadDocumentBreadCrumbParams?): Single<List<InstitutionFolder>> {
        return sessionManager.currentInstitute.flatMap {institutionModel ->
            documentsDataSource.loadFileBreadCrumb(institutionModel.id, params?.fileId.orEmpty())
        }
    }
}
