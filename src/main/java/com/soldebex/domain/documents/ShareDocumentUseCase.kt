/*
 * Shares folders and files of the current institute with recipients. The institute is resolved
 * from the session, then the typed params go to the data source, and no publisher notice follows.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class ShareDocumentUseCase constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val documentsDataSource: DocumentsDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<BaseResult, ShareDocumentParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: ShareDocumentParams?): Single<BaseResult> {
        return sessionManager.currentInstitute
                .flatMap { instituteId ->
                    return@flatMap documentsDataSource.shareDocument(instituteId.id, params?.folder?:emptyList(), params?.files?:emptyList(), params?.recipients?:emptyList())
                }
    }
}
