/*
 * Renames a folder of the session's current institute in the same way as the document rename. The
 * institute is resolved first, then the folder id, new name and parent id come from the params map
 * and go to the data source, and the publisher is notified after success.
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

class RenameInstitutionFolder constructor(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val documentsDataSource: DocumentsDataSource,
    private val documentsPublisher: IDocumentsPublisher,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {
    companion object {
        const val PARAM_FOLDER_NAME = "folder_name"
        const val PARAM_FOLDER_ID = "folder_id"
        const val PARAM_FOLDER_PARENT = "folder_parent"
    }

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        return sessionManager.currentInstitute
                .flatMap { instituteId ->
                    val folderId = params.map[PARAM_FOLDER_ID] as? String as String
                    val folderName = params.map[PARAM_FOLDER_NAME] as? String as String
                    val parentId = params.map[PARAM_FOLDER_PARENT] as? String as String
                    return@flatMap documentsDataSource.renameInstitutionFolder(instituteId.id, folderId, folderName, parentId)
                            .doOnSuccess {
                                // Runs only on success, so a failed rename sends no notice.
                                documentsPublisher.notifyFolderDocumentRenamed()
                            }
                }
    }
}
