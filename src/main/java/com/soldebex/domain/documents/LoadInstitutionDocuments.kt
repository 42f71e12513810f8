/*
 * Loads the folders and documents for one folder of the current institute. It combines the
 * session's institute id with the params' folder and child ids in a single data source call.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadInstitutionDocuments(
        threadExecutor: ThreadExecutor,
      postThreadExecutor: PostThreadExecutor,
      private val documentsDataSource: DocumentsDataSource,
      private val sessionManager: ISessionManager
)
    : BaseSingleUseCase<FoldersDocumentsModel, LoadDocumentsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadDocumentsParams?): Single<FoldersDocumentsModel> {
        return sessionManager.currentInstitute.flatMap {
            // A null folderID falls back to an empty string, but childID is forwarded as given, so
            // it may still be null.
            documentsDataSource.loadInstitutionDocuments(it.id, params?.folderID?: "",params?.childID )
        }
    }
}
