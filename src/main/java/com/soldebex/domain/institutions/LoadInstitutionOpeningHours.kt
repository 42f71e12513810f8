/*
 * Loads the opening hours of the session's current institute: the institute is resolved first, and
 * its id is then passed to the statuses data source, whose list is returned as is.
 */
package com.soldebex.domain.institutions

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.base.v2.Params
import com.soldebex.domain.entities.OpeningHourDayModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.status.StatusesDataSource

import io.reactivex.Single

class LoadInstitutionOpeningHours(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val statusesDataSource: StatusesDataSource
) : BaseSingleUseCase<List<OpeningHourDayModel>, Params>(threadExecutor, postThreadExecutor) {
    /**
     * Params may be null and are not read; the result depends only on the current institute.
     */
    override fun buildUseCaseSingle(params: Params?): Single<List<OpeningHourDayModel>> {
        return sessionManager.getCurrentInstitute().flatMap {
            statusesDataSource.getInstitutionOpeningHours(it.id)
        }
    }
}
