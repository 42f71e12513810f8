/*
 * Loads the permission list for one child, scoped to the current session's institute. The
 * institute is resolved first, then its id and the child id go to
 * childrenDataSource.loadChildPermissions.
 */
package com.soldebex.domain.children.permissions

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.ChildPermission
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadChildPermissions(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<ChildPermission>, LoadChildPermissionsParams?>(
    threadExecutor,
    postThreadExecutor
) {
    /**
     * A null params object or a null childID becomes an empty string rather than an error. Errors
     * from the session or the data source pass through the Single unchanged.
     */
    override fun buildUseCaseSingle(params: LoadChildPermissionsParams?): Single<List<ChildPermission>> {
        return sessionManager.currentInstitute
            .flatMap { institute ->
                childrenDataSource.loadChildPermissions(
                    childID = params?.childID.orEmpty(),
                    instituteID = institute.id
                )
            }
    }
}
