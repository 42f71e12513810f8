/*
 * Checks whether the current user may access the session's current institute. It first reads that
 * institute from ISessionManager, then passes its id to AuthDataSource.canAccess.
 */
package com.soldebex.domain.auth

import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.CanAccessModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

internal class CheckUserCanAccess(
        threadExecutor: ThreadExecutor,
        postThreadExecutor: PostThreadExecutor,
        private val authDataSource: AuthDataSource,
        private val sessionManager: ISessionManager
) : BaseSingleUseCase<CanAccessModel, Params>(threadExecutor, postThreadExecutor) {

    /**
     * Params are ignored, and an error from the institute lookup passes straight through without
     * calling canAccess.
     */
    override fun buildUseCaseSingle(params: Params?) =
            sessionManager.currentInstitute.flatMap { authDataSource.canAccess(it.id) }
}
