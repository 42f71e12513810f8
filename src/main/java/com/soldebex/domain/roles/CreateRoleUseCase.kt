/*
 * Creates either a company role or an institute role, chosen by "role_level" with the same branch
 * as DeleteRole, EditRole and SaveRolePermissions.
 */
package com.soldebex.domain.roles

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.CreateRole
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Creates a role named "role_name": a company role at level 0, else one of "institute_id".
 */
class CreateRoleUseCase(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val rolesDataSource: RolesDataSource
) : BaseSingleUseCase<CreateRole>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params): Single<CreateRole> {
        val name = params.get<String>("role_name")
        // Elvis binds tighter than ==, so this reads (level ?: 0) == 0. A missing level therefore
        // also makes a company role, and level 2 with no "institute_id" creates an institute role
        // with an empty id.
        return if (params.get<Int?>("role_level") ?: 0 == 0) rolesDataSource.createCompanyRole(name)
        else rolesDataSource.createInstituteRole(name, params.get<String?>("institute_id").orEmpty())
    }
}
