/*
 * Deletes statuses of one child within the institute the session currently has selected. The
 * institute is fetched first; its id is then passed with the child id and status ids to
 * deleteChildStatuses, whose result is emitted as is.
 */
package com.soldebex.domain.children.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class DeleteChildStatus(threadExecutor: ThreadExecutor,
                        postThreadExecutor: PostThreadExecutor,
                        private val childrenDataSource: ChildrenDataSource,
                        private val sessionManager: ISessionManager)
    : BaseSingleUseCase<BaseResult, DeleteChildStatusParams?>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: DeleteChildStatusParams?): Single<BaseResult> {
        return sessionManager.getCurrentInstitute()
                .flatMap { institution ->
                    return@flatMap childrenDataSource.deleteChildStatuses(params?.childID
                            ?: "", institution.id, params?.statusIDs ?: "")
                }
    }
}
