/*
 * Loads the shared-with-me folders and documents for the current institute. Only the institute id
 * from the session manager reaches the data source; any params passed are ignored, so null is
 * accepted.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.FoldersDocumentsModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadSharedWithMeDocuments(
      threadExecutor: ThreadExecutor,
      postThreadExecutor: PostThreadExecutor,
      private val documentsDataSource: DocumentsDataSource,
      private val sessionManager: ISessionManager
) : BaseSingleUseCase<FoldersDocumentsModel, Params>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params?): Single<FoldersDocumentsModel> {
        return sessionManager.currentInstitute.flatMap {
            // If currentInstitute fails, the error reaches subscribers and this call is never
            // made.
            documentsDataSource.loadSharedWithMeDocuments(it.id)
        }
    }
}
