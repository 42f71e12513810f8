/*
 * Loads the holiday list for the session's current institute. The institute Single is resolved
 * first, and its id is passed to the data source, so any error from the session lookup fails the
 * result before a load starts.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.HolidayList
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadHolidayLists(threadExecutor: ThreadExecutor, postThreadExecutor: PostThreadExecutor,
                       private val sessionManager: ISessionManager,
                       private val holidaysDataSource: HolidaysDataSource)
    : BaseSingleUseCase<HolidayList>(threadExecutor, postThreadExecutor) {

    /**
     * The params are never read, so any Params value works.
     */
    override fun buildUseCaseSingle(params: Params): Single<HolidayList> = sessionManager.currentInstitute
            .flatMap {
                holidaysDataSource.loadHolidays(it.id)
            }

}
