/*
 * Moves a folder under another folder in the current institute. It fetches the institute from the
 * session manager first, then passes its id last to the documents data source along with both
 * folder ids.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class MoveFolder(threadExecutor: ThreadExecutor,
              postThreadExecutor: PostThreadExecutor,
              private val documentsDataSource: DocumentsDataSource,
              private val sessionManager: ISessionManager
)
    : BaseSingleUseCase<BaseResult, MoveFolderParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: MoveFolderParams?): Single<BaseResult> {
        return sessionManager.currentInstitute.flatMap {
            // A null params object sends empty strings for both folder ids.
            documentsDataSource.moveFolder(params?.folderID ?: "", params?.folderToMoveToID ?: "", it.id)
        }
    }
}
