/*
 * Saves a holiday for the session's current institute and chooses between editing and creating by
 * whether a holiday id was supplied. The institute id is written into the AddEditHolidayRequest
 * taken from params before either data source call. That request object, which the caller passed
 * in, is therefore changed in place.
 */
package com.soldebex.domain.holiday

import com.soldebex.domain.auth.ISessionManager
import com.soldebex.domain.base.BaseSingleUseCase
import com.soldebex.domain.base.Params
import com.soldebex.domain.entities.AddEditHolidayRequest
import com.soldebex.domain.entities.BaseResult
import com.soldebex.domain.executor.PostThreadExecutor
import com.soldebex.domain.executor.ThreadExecutor

import io.reactivex.Single

class CreateEditHoliday(threadExecutor: ThreadExecutor,
                        postThreadExecutor: PostThreadExecutor,
                        private val sessionManager: ISessionManager,
                        private val holidaysDataSource: HolidaysDataSource) :
    BaseSingleUseCase<BaseResult>(threadExecutor, postThreadExecutor) {


    override fun buildUseCaseSingle(params: Params): Single<BaseResult> {

        return sessionManager.getCurrentInstitute().flatMap { instituteModel ->

            val holidayID = params.map.containsKey("holiday_id").let {
                if (it) {
                    params.map["holiday_id"] as String
                } else {
                    ""
                }
            }

            // The holiday entry has no fallback, so if it is absent the cast throws inside flatMap
            // and the Single errors.
            val holiday = params.map["holiday"] as AddEditHolidayRequest

            holiday.instituteId =instituteModel.id

            // A missing holiday_id key yields "", and any blank id such as "" or "  " routes to
            // addHoliday instead of editHoliday.
            if (holidayID.isNotBlank()) {
                holidaysDataSource.editHoliday(holidayID, holiday)
            } else {
                holidaysDataSource.addHoliday(holiday)
            }

        }


    }
}
