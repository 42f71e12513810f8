/*
 * Fetches details of the institute held by the current session. The session manager's Single
 * yields the institute, and flatMap hands its id to the classes data source. The info request
 * starts only after that lookup succeeds.
 */
package com.soldebex.domain.classes

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.InstitutionInfo
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import io.reactivex.Single

class LoadInstitutionInfo(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor, private val sessionManager: ISessionManager, private val classesDataSource: ClassesDataSource) : BaseSingleUseCase<InstitutionInfo, Params>(threadExecutor, postThreadExecutor) {

    /**
     * Params is ignored, so null or any Params value gives the same request.
     */
    override fun buildUseCaseSingle(params: Params?): Single<InstitutionInfo> {
        return sessionManager.getCurrentInstitute().flatMap {
            currentInstitute -> classesDataSource.loadInstituteInfo(currentInstitute.id)
        }
    }

}
