/*
 * Loads the role sections for the session's current institute. It waits for currentInstitute,
 * passes that institute's id to RolesDataSource.loadInstitutionRoles and emits the resulting list.
 * Params are ignored, so null is accepted, and an error from either step ends the Single with that
 * error.
 */
package com.soldebex.domain.roles

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.RoleSection
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadInstitutionsRoles(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val rolesDataSource: RolesDataSource
) : BaseSingleUseCase<List<RoleSection>, Params>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params?): Single<List<RoleSection>> {
        return sessionManager.currentInstitute
            .flatMap {
                rolesDataSource.loadInstitutionRoles(it.id)
            }
    }
}
