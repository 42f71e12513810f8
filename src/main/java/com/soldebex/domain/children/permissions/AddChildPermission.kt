/*
 * Adds a permission entry for a child under the session's current institute. Once the data source
 * reports success, it notifies childPermissionStatePublisher that a new permission was added.
 */
package com.soldebex.domain.children.permissions

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.children.data.ChildrenDataSource
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class AddChildPermission(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val childrenDataSource: ChildrenDataSource,
    internal val childPermissionStatePublisher: IChildPermissionStatePublisher,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<BaseResult, AddChildPermissionParams?>(threadExecutor, postThreadExecutor) {
    /**
     * Null params, or null fields inside them, are sent as empty strings instead of failing. The
     * publisher is notified only after addChildPermission succeeds, so a failed save never
     * triggers notifyNewPermissionAdded.
     */
    override fun buildUseCaseSingle(params: AddChildPermissionParams?): Single<BaseResult> {
        // The institute is resolved first; if currentInstitute errors, the data source is never
        // called.
        return sessionManager.currentInstitute
            .flatMap { institute ->
                childrenDataSource.addChildPermission(
                    childID = params?.childID.orEmpty(),
                    instituteID = institute.id,
                    title = params?.title.orEmpty(),
                    description = params?.description.orEmpty()
                )
                    .doOnSuccess { childPermissionStatePublisher.notifyNewPermissionAdded() }
            }
    }
}
