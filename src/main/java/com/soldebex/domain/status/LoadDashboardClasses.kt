/*
 * Fetches the classes shown on the dashboard for the institute the session currently has selected,
 * ignoring whatever params are passed in.
 */
package com.soldebex.domain.status

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.classes.ClassesDataSource
import com.soldebex.domain.entities.ClassModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadDashboardClasses(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val remoteClassesDataSource: ClassesDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<ClassModel>, Params>(threadExecutor, postThreadExecutor) {
    override fun buildUseCaseSingle(params: Params?): Single<List<ClassModel>> {
        // The institute lookup runs first and its id feeds the remote request. An error from
        // either Single ends the chain with that error.
        return sessionManager.currentInstitute.flatMap {
            remoteClassesDataSource.loadDashboardClasses(it.id)
        }
    }
}
