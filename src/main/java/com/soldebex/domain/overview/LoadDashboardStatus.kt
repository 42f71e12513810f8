/*
 * Fetches dashboard statuses for the current institute. The session manager's institute Single is
 * flatMapped into the remote status request using that institute's id, so the request starts only
 * after the institute arrives, and an error in either step ends the Single. The params argument is
 * ignored.
 */
package com.soldebex.domain.overview

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.Status
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadDashboardStatus(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val remoteStatusDataSource: StatusDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<Status>, Params>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: Params?): Single<List<Status>> {
        return sessionManager.getCurrentInstitute().flatMap {
            remoteStatusDataSource.loadDashboadStatus(instituteId = it.id)
        }
    }
}
