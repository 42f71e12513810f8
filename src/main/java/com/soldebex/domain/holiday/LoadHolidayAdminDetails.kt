/*
 * Fetches one holiday's feedback details for an admin. It first resolves the current institute
 * from the session, then passes that institute's id and the holiday id to the holidays data
 * source, on the executors given to BaseSingleUseCase.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.v2.BaseSingleUseCase
import com.soldebex.domain.entities.HolidayFeedbackModel
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class LoadHolidayAdminDetails(
    threadExecutor: ThreadExecutor,
    postThreadExecutor: PostThreadExecutor,
    private val sessionManager: ISessionManager,
    private val holidayDataSource: HolidaysDataSource
) : BaseSingleUseCase<HolidayFeedbackModel, LoadHolidayDetailsParams>(threadExecutor, postThreadExecutor) {

    override fun buildUseCaseSingle(params: LoadHolidayDetailsParams?): Single<HolidayFeedbackModel> {
        // flatMap waits for the institute; if that lookup fails, the data source is never called
        // and the error reaches the subscriber.
        return sessionManager.getCurrentInstitute().flatMap {
            holidayDataSource.loadHolidayAdminDetails(
                it.id,
                params?.holidayID ?: ""
            )
        }
    }

    companion object {
        const val PARAM_HOLIDAY_ID = "holiday_id"
    }
}
