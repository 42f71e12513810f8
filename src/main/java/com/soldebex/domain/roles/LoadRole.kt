package com.soldebex.domain.roles

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.Role
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * One role with its users and permissions: a company role at level 0, else a role of the
 * "institute_id" institution.
 */
class LoadRole(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val rolesDataSource: RolesDataSource
) : BaseSingleUseCase<Role>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<Role> {
        val roleId = params.get<String>("role_id")
        return if (params.get<Int?>("role_level") ?: 0 == 0) rolesDataSource.loadCompanyRole(roleId)
        else rolesDataSource.loadInstituteRole(roleId, params.get<String?>("institute_id").orEmpty())
    }
}
