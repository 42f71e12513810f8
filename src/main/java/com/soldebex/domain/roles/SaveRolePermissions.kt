/*
 * Writes a role's permission list to either the company call or the institute call, chosen by
 * "role_level", and completes when the data source completes.
 */
package com.soldebex.domain.roles

import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.Permission
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Completable

/**
 * Replaces the permissions of a role with "permissions_id_list".
 */
class SaveRolePermissions(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val rolesDataSource: RolesDataSource
) : BaseCompletableUseCase(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseCompletable(params: Params): Completable {
        val roleId = params.get<String>("role_id")
        // A null "permissions_id_list" becomes an empty list, so the data source is still called,
        // with no permissions.
        val permissions = params.get<List<Permission>?>("permissions_id_list").orEmpty()
        // Level 0 or a missing level goes to the company call; any other level also passes the
        // institute id, or an empty string when it is absent.
        return if (params.get<Int?>("role_level") ?: 0 == 0) rolesDataSource.updateCompanyRolePermissions(roleId, permissions)
        else rolesDataSource.updateInstituteRolePermissions(roleId, params.get<String?>("institute_id").orEmpty(), permissions)
    }
}
