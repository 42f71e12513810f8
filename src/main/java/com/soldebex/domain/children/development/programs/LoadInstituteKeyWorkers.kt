/*
 * Use case that fetches the list of key-worker users for an institute, run on the executors handed
 * to the base single use case.
 */
package com.soldebex.domain.children.development.programs

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.User
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadInstituteKeyWorkers(threadExecutor: ThreadExecutor,
                              postThreadExecutor: PostThreadExecutor,
                              private val sessionManager: ISessionManager,
                              private val programsDataSource : ProgramsDataSource
)
    : BaseSingleUseCase<List<User>>(threadExecutor, postThreadExecutor) {
    companion object {
        const val PARAM_INSTITUTE_ID = "institutions_id"
    }

    /**
     * The params are never read here: the id comes from the session's current institute, and if
     * resolving that institute fails, the data source call is skipped.
     */
    override fun buildUseCaseSingle(params: Params): Single<List<User>> =
        sessionManager.getCurrentInstitute()
                .flatMap { programsDataSource.loadInstituteKeyWorkers(it.id) }
}
