/*
 * Loads a child's leave records for the current session's institute by chaining the data source
 * call onto the institute lookup.
 */
package com.soldebex.domain.children.leaves

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildLeaves
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadChildLeaves(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<ChildLeaves, LoadChildLeavesParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadChildLeavesParams?): Single<ChildLeaves> {
        return sessionManager.getCurrentInstitute().flatMap {
            // The session's institute id is passed first. A null params object gives an empty
            // child id rather than an error.
            childrenDataSource.loadChildLeaves(it.id, params?.childId ?: "")
        }
    }
}
