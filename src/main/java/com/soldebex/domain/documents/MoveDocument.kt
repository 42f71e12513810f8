/*
 * Moves a document into another folder of the current institute. Once the session manager yields
 * the institute, the document id, the target folder id and the institute id are passed to the
 * documents data source.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class MoveDocument(
                threadExecutor: ThreadExecutor,
              postThreadExecutor: PostThreadExecutor,
              private val documentsDataSource: DocumentsDataSource,
              private val sessionManager: ISessionManager
)
    : BaseSingleUseCase<BaseResult, MoveDocumentParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: MoveDocumentParams?): Single<BaseResult> {
        return sessionManager.currentInstitute.flatMap {
            // The argument order differs from the load calls, because the institute id comes last
            // here.
            documentsDataSource.moveDocument(params?.documentID ?: "", params?.folderToMoveToID ?: "", it.id)
        }
    }
}
