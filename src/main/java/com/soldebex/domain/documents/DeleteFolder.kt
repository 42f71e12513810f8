/*
 * Deletes one folder of the session's current institution, resolving the institution id first and
 * then calling the data source with typed params.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class DeleteFolder(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val documentsDataSource: DocumentsDataSource,
    private val sessionManager: ISessionManager,
) : BaseSingleUseCase<BaseResult, DeleteFolderParams>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: DeleteFolderParams?): Single<BaseResult> {
        // An error from the session's institute lookup ends the chain before deletion.
        return sessionManager.currentInstitute.flatMap { institution ->
            documentsDataSource.deleteFolder(
                folderId = params?.folderId.orEmpty(),
                institutionID = institution.id
            )
        }
    }
}
