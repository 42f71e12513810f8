/*
 * Creates a folder for the session's current institution from a name and parent taken from the
 * untyped params map, and notifies folder listeners after success.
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

class CreateInstitutionFolder(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val documentsDataSource: DocumentsDataSource,
        internal val documentsPublisher: IDocumentsPublisher,
        private val sessionManager: ISessionManager)
    : BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {
        // Both strings are read inside flatMap after the institution resolves; if either key is
        // missing or not a String, the !! throws and RxJava emits it as an error.
        return sessionManager.currentInstitute.flatMap { institution ->
            documentsDataSource.createInstitutionFolder(institution.id,
                    (params.map[PARAM_FOLDER_NAME] as? String)!!,
                    (params.map[PARAM_FOLDER_PARENT] as? String)!!)
                    .doOnSuccess {
                        // Skipped when creation fails.
                        documentsPublisher.notifyFolderCreated()
                    }
        }
    }


    companion object {
        /**
         * Both keys must be present; neither has a default.
         */
        const val PARAM_FOLDER_NAME = "folder_name"
        const val PARAM_FOLDER_PARENT = "folder_parent"
    }
}
