/*
 * Builds a Single that loads a child's pending actions for the session's current institute, on the
 * executors given to the base class. The institute resolves first, and its id from the session
 * goes with the child id to the data source.
 */
package com.soldebex.domain.children.activities

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildPendingActionModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildPendingActions(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<ChildPendingActionModel>, LoadChildPendingActionsParams>(
    threadExecutor, postThreadExecutor
) {

    override fun buildUseCaseSingle(params: LoadChildPendingActionsParams?): Single<List<ChildPendingActionModel>> {
        // If the institute Single fails, no load runs and the error passes on; null params still
        // send a request, with an empty child id.
        return sessionManager.currentInstitute.flatMap { institution ->
            childrenDataSource.loadChildPendingActions(
                params?.childID ?: "",
                institution.id
            )
        }
    }
}
