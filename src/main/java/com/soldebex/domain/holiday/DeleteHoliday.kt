/*
 * Deletes a holiday by id through the data source and calls the holiday state publisher only after
 * the delete succeeds.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class DeleteHoliday(threadExecutor: ThreadExecutor,
                    postThreadExecutor: PostThreadExecutor,
                    private val holidayDataSource: HolidaysDataSource,
                    private val holidayStatePublisher: IHolidayStatePublisher): BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {

    companion object {
        const val PARAM_HOLIDAY_ID = "holiday_id"
    }

    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {

        // The id is read before any Rx operator runs, so a missing or non-String id throws while
        // the Single is being built rather than arriving as an error of it.
        val holidayID = params.map[PARAM_HOLIDAY_ID] as? String as String

        return holidayDataSource.deleteHoliday(holidayID)
                .doOnSuccess {
                    holidayStatePublisher.notifyHolidayDeleted()
                }

    }

}
