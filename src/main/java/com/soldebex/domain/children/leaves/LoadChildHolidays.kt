package com.soldebex.domain.children.leaves

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor
import com.soldebex.domain.holiday.HolidaysDataSource
import io.reactivex.Single

/**
 * Loads one page of the holidays a child's contacts are asked about, which are the holidays of the
 * institute the session currently points at.
 */
class LoadChildHolidays(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val holidaysDataSource: HolidaysDataSource,
    private val sessionManager: ISessionManager
) : BaseSingleUseCase<List<HolidayFeedbackModel>, LoadChildHolidaysParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadChildHolidaysParams?): Single<List<HolidayFeedbackModel>> {
        return sessionManager.getCurrentInstitute().flatMap {
            holidaysDataSource.loadHolidays(it.id, params?.page ?: 1)
        }
    }
}
