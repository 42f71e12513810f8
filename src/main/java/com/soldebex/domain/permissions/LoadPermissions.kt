/*
 * Loads the permission groups by delegating directly to the permissions data source. The params
 * are ignored, and the two executors are only passed on to the base class.
 */
package com.soldebex.domain.permissions

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.PermissionsGroup
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadPermissions(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val permissionsDataSource: PermissionsDataSource
) : BaseSingleUseCase<List<PermissionsGroup>>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params): Single<List<PermissionsGroup>> {
        return permissionsDataSource.loadPermissions()
    }
}
