/*
 * Removes a user from a company or institute role, choosing between them by "role_level" as the
 * other role use cases do.
 */
package com.soldebex.domain.roles

import com.soldebex.domain.base.BaseCompletableUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Completable

/**
 * Takes a role away from the user "user_id".
 */
class RemoveRoleUser(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val rolesDataSource: RolesDataSource
) : BaseCompletableUseCase(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseCompletable(params: Params): Completable {
        val roleId = params.get<String>("role_id")
        val userId = params.get<String>("user_id")
        // Unlike the other role use cases, the institute branch reads no "institute_id": level 3
        // sends only (roleId, userId) to removeInstituteRoleUser, whatever institute id the params
        // hold.
        return if (params.get<Int?>("role_level") ?: 0 == 0) rolesDataSource.removeCompanyRoleUser(roleId, userId)
        else rolesDataSource.removeInstituteRoleUser(roleId, userId)
    }
}
