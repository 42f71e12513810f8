/*
 * Deletes statuses by their ids within the current session's institute, without naming a child. It
 * fetches the institute first and passes its id with the status-id string to the two-argument
 * deleteChildStatuses, so statusIDs is the only field of DeleteChildStatusParams this class reads.
 */
package com.soldebex.domain.children.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class DeleteChildrenStatus(threadExecutor: ThreadExecutor,
                           postThreadExecutor: PostThreadExecutor,
                           private val childrenDataSource: ChildrenDataSource,
                           private val sessionManager: ISessionManager)
    : BaseSingleUseCase<BaseResult, DeleteChildStatusParams?>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: DeleteChildStatusParams?): Single<BaseResult> {
        return sessionManager.getCurrentInstitute()
                .flatMap { institute ->
                    return@flatMap childrenDataSource.deleteChildStatuses(institute.id, params?.statusIDs
                            ?: "")
                }
    }
}
