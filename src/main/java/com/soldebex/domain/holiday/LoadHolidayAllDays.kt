/*
 * Loads every day of one holiday. It resolves the current institute from the session, then asks
 * the holidays data source for that institute's holiday, running on the executors passed to
 * BaseSingleUseCase.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.HolidayAllDaysModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadHolidayAllDays(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val holidayDataSource: HolidaysDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<HolidayAllDaysModel, LoadHoliDayAllDaysParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadHoliDayAllDaysParams?): Single<HolidayAllDaysModel> {
        // The institute id must be known before the data source call, which is why the call is
        // chained with flatMap; null params send an empty holiday id.
        return sessionManager.getCurrentInstitute().flatMap {
            holidayDataSource.loadHolidayAllDays(
                it.id,
                params?.holidayId ?: ""
            )
        }
    }
}
