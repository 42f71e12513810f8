/*
 * Resolves the breadcrumb chain of folders for one folder in the current institute. The use case
 * reads the current institute from the session manager first, then passes that institute's id and
 * the folder id to the documents data source.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.InstitutionFolder
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadFolderBreadCrumb(threadExecutor: ThreadExecutor,
                           postThreadExecutor: PostThreadExecutor,
                           private val sessionManager: ISessionManager,
                           private val documentsDataSource: DocumentsDataSource):
        BaseSingleUseCase<List<InstitutionFolder>, LoadFolderBreadCrumbParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadFolderBreadCrumbParams?): Single<List<InstitutionFolder>> {
        return sessionManager.currentInstitute.flatMap {
            // This call runs only after the institute emits, and a null params or null folderID is
            // sent as an empty string.
            documentsDataSource.loadFolderBreadCrumb(it.id, params?.folderID ?: "")
        }
    }

}
