/*
 * Renames a document of the session's current institute. It waits for the institute, then reads
 * the document id, new name and parent id from the params map, asks the data source to rename, and
 * tells the publisher once the rename succeeds. The params are read only after the institute
 * resolves, so a missing key fails the Single rather than the call that builds it.
 */
package com.soldebex.domain.documents

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.status.IDocumentsPublisher

import io.reactivex.Single

class RenameInstitutionDocument constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val documentsDataSource: DocumentsDataSource,
    private val documentsPublisher: IDocumentsPublisher,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {
    companion object {
        /**
         * The name and parent keys match those of RenameInstitutionFolder, so the same map shape
         * serves both renames.
         */
        const val PARAM_DOCUMENT_NAME = "folder_name"
        const val PARAM_DOCUMENT_ID = "document_id"
        const val PARAM_DOCUMENT_PARENT_ID = "folder_parent"
    }

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        return sessionManager.currentInstitute
                .flatMap { instituteId ->
                    val folderId = params.map[PARAM_DOCUMENT_ID] as? String as String
                    val folderName = params.map[PARAM_DOCUMENT_NAME] as? String as String
                    val parentId = params.map[PARAM_DOCUMENT_PARENT_ID] as? String as String
                    return@flatMap documentsDataSource.renameInstitutionDocument(instituteId.id, folderId, folderName, parentId)
                            .doOnSuccess {
                                documentsPublisher.notifyFolderDocumentRenamed()
                            }
                }
    }
}
