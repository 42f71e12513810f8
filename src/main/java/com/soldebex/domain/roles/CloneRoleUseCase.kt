/*
 * Clones a role by reading three string keys from the map-based Params and forwarding them to the
 * roles data source. The CloneRole it emits comes straight from that call.
 */
package com.soldebex.domain.roles

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.CloneRole
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

/**
 * Copies the role "role_id" with its permissions into a new role of "institution_id" named
 * "role_name".
 */
class CloneRoleUseCase(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val rolesDataSource: RolesDataSource
) : BaseSingleUseCase<CloneRole>(threadExecutor, postThreadExecutor) {

    /**
     * Arguments go in the order role id, role name, institution id; swapping two keys here would
     * still compile and would send the wrong value.
     */
    override fun buildUseCaseSingle(params: Params): Single<CloneRole> = rolesDataSource.cloneInstituteRole(
        params.get("role_id"), params.get("role_name"), params.get("institution_id")
    )
}
